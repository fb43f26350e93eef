/*
 * An entity for error records of a data-exchange task, keyed by auto-increment e_id and tied to a
 * task by both id and name. Each record also holds an occurrence count and two timestamps.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 数据交换任务调试记录（错误数据）
 */
@Data
@TableName("smart_data_task_debug")
public class SmartDataTaskDebug {
    @TableId(value = "e_id", type = IdType.AUTO)
    private Integer eId;
    private Integer eTaskId;
    private String eTaskName;
    private String eMsg;
    /** 出现次数 */
    private Integer eNum;
    private Date eDateTime;
    private Date eCreateTime;
}
