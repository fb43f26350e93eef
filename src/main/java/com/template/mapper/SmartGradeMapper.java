/*
 * Grade mapper; every operation is the generic CRUD inherited from BaseMapper.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartGrade;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartGradeMapper extends BaseMapper<SmartGrade> {

}
