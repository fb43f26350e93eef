/*
 * MyBatis-Plus entity for table smart_warning: one alert with its type, place, time and handling
 * status, where statu 0 means not yet handled.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 预警信息
 */
@Data
@TableName("smart_warning")
public class SmartWarning {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /** 预警类型 */
    private String type;
    /** 预警地点 */
    private String location;
    /** 处理状态 0未处理 */
    private Integer statu;
    /** 预警时间 */
    private Date dateTime;
}
