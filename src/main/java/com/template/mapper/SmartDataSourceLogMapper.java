/*
 * An operation-log mapper with no custom queries; inserts and reads use BaseMapper's generic
 * methods.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartDataSourceLog;

import org.springframework.stereotype.Repository;

@Repository
public interface SmartDataSourceLogMapper extends BaseMapper<SmartDataSourceLog> {

}
