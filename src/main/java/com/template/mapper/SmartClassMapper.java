/*
 * MyBatis mapper for SmartClass with only the BaseMapper CRUD methods.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartClass;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartClassMapper extends BaseMapper<SmartClass> {

}
