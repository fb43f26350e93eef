/*
 * MyBatis mapper for SmartDepartment offering only the inherited BaseMapper CRUD methods.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartDepartment;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartDepartmentMapper extends BaseMapper<SmartDepartment> {

}
