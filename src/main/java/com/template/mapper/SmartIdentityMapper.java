/*
 * Identity mapper with no custom SQL; reads and writes come from BaseMapper.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartIdentity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartIdentityMapper extends BaseMapper<SmartIdentity> {

}
