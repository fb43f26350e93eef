/*
 * MyBatis mapper for SmartApply with only the BaseMapper CRUD methods.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartApply;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartApplyMapper extends BaseMapper<SmartApply> {

}
