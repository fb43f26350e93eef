/*
 * Warning mapper that adds, beside the BaseMapper CRUD, a query returning each non-null warning
 * type once in sorted order.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartWarning;

import java.util.List;

import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

@Repository
public interface SmartWarningMapper extends BaseMapper<SmartWarning> {

    /** 预警类型（去重） */
    @Select("SELECT DISTINCT type FROM smart_warning WHERE type IS NOT NULL ORDER BY type")
    List<String> warningType();
}
