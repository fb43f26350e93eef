/*
 * Adds hand-written SQL on top of BaseMapper for filtering data sources, resolving the JDBC driver
 * needed to connect to one source, and reading undeleted departments.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartDataSource;
import com.template.model.pojo.SmartDataSourceJobParams;
import com.template.model.pojo.SmartDepartment;

import java.util.List;

import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * Each listing filter applies only when its field is set, and the name filter also needs a
 * non-empty value. Results come newest ds_id first, and the query itself has no LIMIT. The driver
 * lookup is an inner join, so a source whose ds_cls_id matches no type yields null.
 */
@Repository
public interface SmartDataSourceMapper extends BaseMapper<SmartDataSource> {

    /** 数据源分页查询：名称模糊、类型、状态 */
    @Select({ "<script>",
            "   SELECT * FROM smart_data_source ",
            "   <where>",
            "      <if test='dsName != null and dsName != \"\"'>AND ds_name LIKE CONCAT('%', #{dsName}, '%')</if> ",
            "      <if test='dsClsId != null'>AND ds_cls_id = #{dsClsId}</if> ",
            "      <if test='dsStatus != null'>AND ds_status = #{dsStatus}</if> ",
            "   </where>",
            "   ORDER BY ds_id DESC ",
            "</script>" })
    List<SmartDataSource> selectPageDsSource(SmartDataSource smartDataSource);

    /** 数据源连接参数（含驱动类名） */
    @Select("SELECT s.ds_name, s.ds_url, s.ds_user, s.ds_password, c.ds_cls_driver "
            + " FROM smart_data_source s JOIN smart_data_class c ON s.ds_cls_id = c.ds_cls_id "
            + " WHERE s.ds_id = #{dsId}")
    SmartDataSourceJobParams getDataSourceInfo(Integer dsId);

    /** 所有未删除的部门 */
    @Select("SELECT * FROM smart_department WHERE deleted = 0 ORDER BY id")
    List<SmartDepartment> getDepart();
}
