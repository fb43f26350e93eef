/*
 * The request shape for switching one task's debug-SQL flag, with the task identified by id.
 */
package com.template.model.pojo;

import lombok.Data;

/**
 * 任务调试语句开关
 */
@Data
public class SmartDataTaskSetDebugSql {
    private Integer tkId;
    private String tkName;
    private Integer tkDebugSql;
}
