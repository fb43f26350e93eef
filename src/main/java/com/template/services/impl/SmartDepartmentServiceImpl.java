/*
 * Implements department lookup with a lambda query that keeps only rows whose deleted flag is 0.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartDepartmentMapper;
import com.template.model.pojo.SmartDepartment;
import com.template.services.SmartDepartmentService;

import org.springframework.stereotype.Service;

@Service
public class SmartDepartmentServiceImpl extends ServiceImpl<SmartDepartmentMapper, SmartDepartment> implements SmartDepartmentService {

    @Override
    public SmartDepartment getSmartById(Integer id) {
        // one() returns null when the department is missing or marked deleted, and throws if more
        // than one row matches.
        return lambdaQuery().eq(SmartDepartment::getId, id).eq(SmartDepartment::getDeleted, 0).one();
    }
}
