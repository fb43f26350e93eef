/*
 * An entity for one data-exchange operation log entry in smart_data_source_log. It records where
 * and what was done, from which IP, whether it succeeded and when, with the id taken from
 * auto-increment.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 数据交换中心操作日志
 */
@Data
@TableName("smart_data_source_log")
public class SmartDataSourceLog {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private String logDescription;
    private String logMenu;
    private String logAction;
    private String logType;
    private String logIp;
    /** 操作结果 1成功 0失败 */
    private Integer logActionStatus;
    private Date logCreateTime;
}
