/*
 * An entity for one execution record of a data-exchange task. The task, source and destination are
 * stored by both id and name, while the department, destination table, exchange server and modes
 * are stored as text only. Counters for rows read, inserted, updated and failed sit beside the
 * start and end times, the exception text and the status string. The duration is kept as text,
 * separate from the two Date fields.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 数据交换任务执行日志
 */
@Data
@TableName("smart_data_task_log")
public class SmartDataTaskLog {
    @TableId(value = "tk_log_id", type = IdType.AUTO)
    private Integer tkLogId;
    private Integer tkLogTaskId;
    private String tkLogTaskName;
    /** 部门名称 */
    private String tkLogDtName;
    private Integer tkLogDsSourceId;
    private String tkLogDsSourceName;
    private Integer tkLogDsDestinationId;
    private String tkLogDsDestinationName;
    private String tkLogDestTable;
    private String tkLogExchangeServer;
    private String tkLogExchangeType;
    /** 手动 / 自动 */
    private String tkLogAutoManual;
    private String tkLogExeType;
    /** 执行中 / 执行成功 / 部分数据异常 / 执行中断 / 执行跳过 / 执行失败 */
    private String tkLogExeStatus;
    private Date tkLogStartTime;
    private Date tkLogEndTime;
    /** 耗时（毫秒），分页查询时转为可读时长 */
    private String tkLogCostTime;
    private Integer tkLogReadRows;
    private Integer tkLogInsertRows;
    private Integer tkLogUpdateRows;
    private Integer tkLogErrRows;
    private String tkLogErrException;
    private Date tkLogUpdateTime;
}
