/*
 * Declares the data-exchange task service over IService. It covers task create and update in three
 * numbered variants each, scheduling calls that create, pause, resume, change, delete or run a
 * task's job once, and lookups for departments, sync policies, exchange types and a source's
 * tables or views. Most operations answer with a Map rather than an entity, so callers read their
 * results by key. The task list is paged with PageUtils, while debug records and run logs are
 * paged with PageHelper's PageInfo.
 */
package com.template.services;

import com.alibaba.fastjson2.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.github.pagehelper.PageInfo;
import com.template.model.pojo.SmartDataTask;
import com.template.model.pojo.SmartDataTaskDebug;
import com.template.model.pojo.SmartDataTaskLog;
import com.template.model.pojo.SmartDataTaskSetDebugSql;
import com.template.model.result.PageUtils;

import java.util.List;
import java.util.Map;

/**
 * 数据源数据交换任务 Service
 */
public interface SmartDataTaskService extends IService<SmartDataTask> {

    Map<String, Object> insertSmartDataTask1(SmartDataTask smartDataTask);

    /**
     * Takes a raw JSON object rather than a SmartDataTask, unlike variants 1 and 3; the update at
     * variant 2 follows the same pattern.
     */
    Map<String, Object> insertSmartDataTask2(JSONObject requestData);

    Map<String, Object> insertSmartDataTask3(SmartDataTask smartDataTask);

    Map<String, Object> updateSmartDataTaskById1(SmartDataTask smartDataTask);

    Map<String, Object> updateSmartDataTaskById2(JSONObject requestData);

    Map<String, Object> updateSmartDataTaskById3(SmartDataTask smartDataTask);

    PageUtils<SmartDataTask> queryPageSmartDataTasks(int currentPage, int pageCount, SmartDataTask smartDataTask);

    /**
     * Unlike the other deletes, this one returns a Map and needs a second int argument, delMethod.
     */
    Map<String, Object> deleteSmartDataTaskById(int id, int delMethod);

    /**
     * The time bounds are passed as strings, not dates, and eTaskId is boxed, so it can be null.
     */
    PageInfo<SmartDataTaskDebug> queryPageSmartDataTaskDebug(int currentPage, int pageCount, Integer eTaskId, String startTime, String endTime);

    SmartDataTask getSmartById(int id);

    Map<String, Object> createJob(SmartDataTask smartDataTask);

    Map<String, Object> pauseJob(SmartDataTask smartDataTask);

    Map<String, Object> resumeJob(SmartDataTask smartDataTask);

    Map<String, Object> updateJob(SmartDataTask smartDataTask);

    Map<String, Object> deleteJob(SmartDataTask smartDataTask);

    Map<String, Object> runOnceJob(SmartDataTask smartDataTask);

    Map<String, Object> getDepart();

    Map<String, Object> getSyncPolicy();

    Map<String, Object> getExchangeType();

    /**
     * testSql, getTables and getViews take their input as a JSON string, while the debug delete
     * takes a parsed JSONObject.
     */
    Map<String, Object> testSql(String json);

    Map<String, Object> getTables(String json);

    Map<String, Object> getViews(String json);

    Map<String, Object> deleteSmartDataTaskDebugByIds(JSONObject requestData);

    /**
     * All filters are boxed types or strings, so any of them can be passed as null.
     */
    PageInfo<SmartDataTaskLog> queryPageSmartDataTaskLog(int currentPage, int pageCount, Integer eLogId, String tkLogTaskName, Integer tkLogAutoManual, Integer tkLogDsSourceId, Integer tkLogDsDestinationId, Integer tkLogCostTime, Integer tkLogExeStatus, String startTime, String endTime);

    List<SmartDataTask> queryAllTask();

    List<SmartDataTaskSetDebugSql> queryTaskDebugSql();

    /**
     * Both arguments are primitive ints, so callers must always supply them.
     */
    int queryTaskSetDebugSql(int tkId, int tkDebugSql);
}
