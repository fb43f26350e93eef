/*
 * Declares class-record access over IService, adding a single lookup by id.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartClass;

/**
 * 班级 Service
 */
public interface SmartClassService extends IService<SmartClass> {

    SmartClass getSmartClassById(Integer id);
}
