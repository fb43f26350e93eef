/*
 * Registers the grade service as a Spring bean that adds no methods of its own beyond the
 * inherited MyBatis-Plus ServiceImpl.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartGradeMapper;
import com.template.model.pojo.SmartGrade;
import com.template.services.SmartGradeService;

import org.springframework.stereotype.Service;

@Service
public class SmartGradeServiceImpl extends ServiceImpl<SmartGradeMapper, SmartGrade> implements SmartGradeService {
}
