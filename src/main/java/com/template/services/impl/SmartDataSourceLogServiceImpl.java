/*
 * Implements the data-source log service as a thin wrapper that inserts each log through the base
 * mapper.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartDataSourceLogMapper;
import com.template.model.pojo.SmartDataSourceLog;
import com.template.services.SmartDataSourceLogService;

import org.springframework.stereotype.Service;

@Service
public class SmartDataSourceLogServiceImpl extends ServiceImpl<SmartDataSourceLogMapper, SmartDataSourceLog> implements SmartDataSourceLogService {

    @Override
    public int insertSmartDataSourceLog(SmartDataSourceLog smartDataSourceLog) {
        // Returns the number of rows inserted, which is normally 1.
        return baseMapper.insert(smartDataSourceLog);
    }
}
