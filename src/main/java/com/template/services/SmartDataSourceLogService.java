/*
 * Declares persistence for data-exchange operation logs over IService, adding one insert that
 * returns an int row count.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartDataSourceLog;

/**
 * 数据交换中心操作日志 Service
 */
public interface SmartDataSourceLogService extends IService<SmartDataSourceLog> {

    int insertSmartDataSourceLog(SmartDataSourceLog smartDataSourceLog);
}
