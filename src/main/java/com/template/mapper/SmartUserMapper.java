/*
 * User mapper with no custom SQL, relying on BaseMapper's generic CRUD.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartUser;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartUserMapper extends BaseMapper<SmartUser> {

}
