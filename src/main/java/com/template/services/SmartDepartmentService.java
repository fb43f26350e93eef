/*
 * Declares department access over IService, adding an id lookup that takes a boxed Integer.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartDepartment;

/**
 * 部门 Service
 */
public interface SmartDepartmentService extends IService<SmartDepartment> {

    SmartDepartment getSmartById(Integer id);
}
