/*
 * MyBatis-Plus mapper giving SmartDataClass the inherited CRUD methods, plus two queries on
 * smart_data_source.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartDataClass;
import com.template.model.pojo.SmartDataSource;

import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

@Repository
public interface SmartDataClassMapper extends BaseMapper<SmartDataClass> {
    /**
     * Counts sources whose ds_cls_id equals id; zero means no source references that class.
     */
    @Select(" SELECT " +
            "    COUNT(*) " +
            " FROM " +
            "    smart_data_source " +
            " WHERE " +
            "    ds_cls_id = #{id}")
    int checkDataSourceExist(int id);

    /**
     * Loads the source with matching ds_id; MyBatis returns null when no row matches.
     */
    @Select(" SELECT " +
            "    * " +
            " FROM " +
            "    smart_data_source " +
            " WHERE " +
            "    ds_id = #{id}")
    SmartDataSource querySmartDataSourceById(int id);
}
