/*
 * Warning service contract: inherited IService CRUD plus single-record insert, update, delete and
 * lookup by id, paged queries by name and state or by type and date, and a list of warning type
 * names.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartWarning;
import com.template.model.result.PageUtils;

import java.util.List;

/**
 * 智能预警 Service
 */
public interface SmartWarningService extends IService<SmartWarning> {

    int insertSmartWarning(SmartWarning sa);

    int updateSmartWarning(SmartWarning sa);

    PageUtils<SmartWarning> queryPageSmartWarnings(int currentPage, int pageCount, String name, String state);

    int deleteSmartWarningById(int id);

    SmartWarning getSmartById(int id);

    List<String> warningType();

    PageUtils<SmartWarning> pageWarning(int currentPage, int pageCount, String type, String dateTime);
}
