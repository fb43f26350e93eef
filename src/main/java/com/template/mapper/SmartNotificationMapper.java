/*
 * Exposes MyBatis-Plus generic CRUD for SmartNotification with no statements of its own.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartNotification;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartNotificationMapper extends BaseMapper<SmartNotification> {

}
