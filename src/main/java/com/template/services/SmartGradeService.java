package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartGrade;

/**
 * 年级 Service
 */
public interface SmartGradeService extends IService<SmartGrade> {
}
