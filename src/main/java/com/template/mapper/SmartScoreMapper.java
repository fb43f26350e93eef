/*
 * Score mapper; all of its queries come from BaseMapper's generic methods.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartScore;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartScoreMapper extends BaseMapper<SmartScore> {

}
