/*
 * A data-source type entity whose driver class name is the value the data-source join copies into
 * SmartDataSourceJobParams for every source of this type.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 数据源类型
 */
@Data
@TableName("smart_data_class")
public class SmartDataClass {
    @TableId(value = "ds_cls_id", type = IdType.AUTO)
    private Integer dsClsId;
    private String dsClsName;
    /** JDBC 驱动类名 */
    private String dsClsDriver;
}
