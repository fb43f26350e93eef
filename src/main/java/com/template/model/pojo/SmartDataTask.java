package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 数据交换任务
 */
@Data
@TableName("smart_data_task")
public class SmartDataTask {
    @TableId(value = "tk_id", type = IdType.AUTO)
    private Integer tkId;
    private String tkName;
    /** 部门id */
    private Integer tkDtId;
    private Integer tkDsIdSource;
    /** 同步策略 0插入更新 1更新标记 2清空插入 */
    private Integer tkSyncPolicy;
    /** 交换方式 0自定义SQL语句 1数据视图 2数据表 */
    private Integer tkExchangeType;
    private String tkSql;
    private Integer tkDsIdDestination;
    private String tkDestTable;
    private String tkExchangeServer;
    private Integer tkExchangeServerId;
    /** 运行参数配置 1手动配置 */
    private Integer tkOptCfgAutoManual;
    private Integer tkOptCfgRsNum;
    private Integer tkOptCfgThreadsNum;
    /** 是否记录错误数据 */
    private Integer tkRsIncorrectData;
    private String tkDsSourceCharset;
    private String tkDsDestinationCharset;
    /** 字段对应关系（JSON 数组） */
    private String tkColRelationship;
    private String tkCron;
    /** 0定时执行 1手动执行 */
    private Integer tkManualOrAuto;
    /** 执行方式 0间隔 1定点 2每天 3每周 4每月，手动为-1 */
    private Integer tkExeType;
    private String tkRepeatTime;
    /** 0未创建 1启用 2暂停 */
    private Integer tkActivation;
    /** 逻辑删除 0否 1是 */
    private Integer tkDeleted;
    /** 下次执行时间 yyyy-MM-dd HH:mm:ss */
    private String tkNextExeTime;
    /** 是否应用主键交换 */
    private Integer tkSwappedPrimaryKeys;
    /** 是否开启调试语句 */
    private Integer tkDebugSql;
    private Date tkCreateTime;
    private Date tkUpdateTime;
}
