/*
 * Menu mapper exposing only BaseMapper's generic insert, select, update and delete.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartMenu;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartMenuMapper extends BaseMapper<SmartMenu> {

}
