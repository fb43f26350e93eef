/*
 * Visitor mapper; @Mapper registers it with MyBatis and BaseMapper supplies its CRUD.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartVisitor;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartVisitorMapper extends BaseMapper<SmartVisitor> {

}
