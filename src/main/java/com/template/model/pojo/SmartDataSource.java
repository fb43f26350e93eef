/*
 * An entity for a configured database connection: its JDBC URL and credentials, plus dsClsId
 * pointing at the SmartDataClass that names the driver. The listing query filters on name, type
 * and status.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 数据源
 */
@Data
@TableName("smart_data_source")
public class SmartDataSource {
    @TableId(value = "ds_id", type = IdType.AUTO)
    private Integer dsId;
    /** 数据源类型id */
    private Integer dsClsId;
    private String dsName;
    private String dsUrl;
    private String dsUser;
    private String dsPassword;
    /** 连接状态 1可用 0不可用 */
    private Integer dsStatus;
    private String dsDescrition;
}
