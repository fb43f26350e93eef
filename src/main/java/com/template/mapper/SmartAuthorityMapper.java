/*
 * MyBatis mapper for SmartAuthority offering only the inherited BaseMapper CRUD methods.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartAuthority;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartAuthorityMapper extends BaseMapper<SmartAuthority> {

}
