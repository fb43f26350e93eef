/*
 * Declares the REST contract for scheduled data tasks under one base path. It covers the job
 * lifecycle (create, pause, resume, update, delete, run once) and the lookups that feed task forms
 * (departments, sync policies, exchange types, tables and views of a data source, SQL test). It
 * also covers a staged insert and edit of task records and paged queries over tasks, debug logs
 * and run logs. Every route returns a CommonResult. The lifecycle and stage routes receive a
 * validated body with its BindingResult next to it, plus the raw request for the implementation.
 */
package com.template.api;

import com.alibaba.fastjson2.JSONObject;
import com.template.model.pojo.SmartDataTask;
import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/api/smartDataTask")
@Api(tags = "SmartDataTaskControllerAPI", value = "操作记录")
public interface SmartDataTaskControllerAPI {

    /**
     * Each lifecycle route takes the whole SmartDataTask body, so a pause call carries the same
     * validated fields as create. The BindingResult must stay directly after the body for Spring
     * to attach its errors to it.
     */
    @PostMapping("/createJob")
    @ApiOperation(value = "创建定时任务", notes = "创建定时任务", httpMethod = "POST")
    CommonResult createJob(@Validated @RequestBody SmartDataTask smartDataTask,  BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/pauseJob")
    @ApiOperation(value = "暂定定时任务", notes = "暂停定时任务", httpMethod = "POST")
    CommonResult pauseJob(@Validated @RequestBody SmartDataTask smartDataTask,  BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/resumeJob")
    @ApiOperation(value = "恢复定时任务", notes = "恢复定时任务", httpMethod = "POST")
    CommonResult resumeJob(@Validated @RequestBody SmartDataTask smartDataTask,  BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/updateJob")
    @ApiOperation(value = "修改定时任务", notes = "修改定时任务", httpMethod = "POST")
    CommonResult updateJob(@Validated @RequestBody SmartDataTask smartDataTask,  BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/deleteJob")
    @ApiOperation(value = "修改定时任务", notes = "修改定时任务", httpMethod = "POST")
    CommonResult deleteJob(@Validated @RequestBody SmartDataTask smartDataTask,  BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/runOnceJob")
    @ApiOperation(value = "运行一次定时任务", notes = "运行一次定时任务", httpMethod = "POST")
    CommonResult runOnceJob(@Validated @RequestBody SmartDataTask smartDataTask,  BindingResult bindingResult, HttpServletRequest request);


    @GetMapping("/getDepart")
    @ApiOperation(value = "获取部门", notes = "获取部门", httpMethod = "GET")
    CommonResult getDepart();

    @GetMapping("/getSyncPolicy")
    @ApiOperation(value = "同步策略", notes = "同步策略", httpMethod = "GET")
    CommonResult getSyncPolicy();

    @GetMapping("/getExchangeType")
    @ApiOperation(value = "交换方式", notes = "交换方式", httpMethod = "GET")
    CommonResult getExchangeType();


    /**
     * The body is read as a raw String, not parsed as JSON, so a client posting {"sql":"select 1"}
     * hands the implementation the braces, key and quotes as well.
     */
    @PostMapping("/testSql")
    @ApiOperation(value = "测试sql", notes = "测试sql", httpMethod = "POST")
    CommonResult testSql(@RequestBody String sql);

    /**
     * Same raw-String body handling as testSql: the data source is whatever text the client posts.
     */
    @PostMapping("/getTables")
    @ApiOperation(value = "根据数据源获取所有的表", notes = "根据数据源获取所有的表", httpMethod = "POST")
    CommonResult getTables(@RequestBody String dataSource);

    @PostMapping("/getViews")
    @ApiOperation(value = "根据数据源获取所有的视图", notes = "根据数据源获取所有的视图", httpMethod = "POST")
    CommonResult getViews(@RequestBody String dataSource);


    /**
     * The notes split insertion into numbered stages (basic task info, field configuration,
     * schedule info), and the edit routes below follow the same split.
     */
    @PostMapping("/insertSmartDataTask1")
    @ApiOperation(value = "添加数据源任务管理数据", notes = "添加数据源任务管理数据-任务基本信息", httpMethod = "POST")
    CommonResult insertSmartDataTask1(@Validated @RequestBody SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest request);

    /**
     * The field configuration arrives as a fastjson2 JSONObject, a key-value map with no fixed
     * Java type here, so its layout is settled by the implementation rather than by this
     * signature.
     */
    @PostMapping("/insertSmartDataTask2")
    @ApiOperation(value = "添加数据源任务管理数据", notes = "添加数据源任务管理数据-字段配置", httpMethod = "POST")
    CommonResult insertSmartDataTask2(@Validated @RequestBody JSONObject fieldConfig, BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/insertSmartDataTask3")
    @ApiOperation(value = "添加数据源任务管理数据", notes = "添加数据源任务管理数据-定时信息", httpMethod = "POST")
    CommonResult insertSmartDataTask3(@Validated @RequestBody SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest request);


    @PostMapping("/updateSmartDataTaskById1")
    @ApiOperation(value = "编辑数据源任务管理数据", notes = "编辑数据源任务管理数据-任务基本信息", httpMethod = "POST")
    CommonResult updateSmartDataTaskById1(@Validated @RequestBody SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/updateSmartDataTaskById2")
    @ApiOperation(value = "编辑数据源任务管理数据", notes = "编辑数据源任务管理数据-字段配置", httpMethod = "POST")
    CommonResult updateSmartDataTaskById2(@Validated @RequestBody JSONObject fieldConfig, BindingResult bindingResult, HttpServletRequest request);

    @PostMapping("/updateSmartDataTaskById3")
    @ApiOperation(value = "编辑数据源任务管理数据", notes = "编辑数据源任务管理数据-定时信息", httpMethod = "POST")
    CommonResult updateSmartDataTaskById3(@Validated @RequestBody SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest request);



    /**
     * The task argument has no annotation, so its fields are bound from query parameters as
     * optional filters next to the required paging values.
     */
    @GetMapping("/queryPageSmartDataTask")
    @ApiOperation(value = "数据源任务管理分页数据", notes = "数据源任务管理分页数据", httpMethod = "GET")
    CommonResult queryPageSmartDataTasks(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, SmartDataTask smartDataTask);

    /**
     * Besides the id, taskType is a required query parameter, so a request lacking either fails
     * binding before the controller runs.
     */
    @GetMapping("/deleteSmartDataTaskById")
    @ApiOperation(value = "根据ID删除数据源任务数据", notes = "根据ID删除数据源任务数据", httpMethod = "GET")
    CommonResult deleteSmartDataTaskById(@RequestParam int id, @RequestParam("taskType") int taskType,  HttpServletRequest request);

    /**
     * The filters use wrapper or String types with required = false, so an absent taskId, keyword
     * or logLevel reaches the implementation as null.
     */
    @GetMapping("/queryPageSmartDataTaskDebug")
    @ApiOperation(value = "任务debug日志记录分页数据", notes = "任务debug日志记录分页数据", httpMethod = "GET")
    CommonResult queryPageSmartDataTaskDebug(@RequestParam int pageNum, @RequestParam int pageSize, @RequestParam(required = false) Integer taskId, @RequestParam(required = false) String keyword, @RequestParam(required = false) String logLevel);

    /**
     * The ids come inside a JSONObject body rather than as a list parameter, so the key that holds
     * them is fixed by the implementation.
     */
    @PostMapping("/delSmartDataTaskDebugByIds")
    @ApiOperation(value = "删除任务debug日志记录", notes = "删除任务debug日志记录", httpMethod = "POST")
    CommonResult delSmartDataTaskDebugByIds(@Validated @RequestBody JSONObject ids, BindingResult bindingResult, HttpServletRequest request);

    /**
     * Every filter after the paging values is optional and arrives as null when absent. startTime
     * and endTime stay Strings, so any parsing of their format happens in the implementation.
     */
    @GetMapping("/queryPageSmartDataTaskLog")
    @ApiOperation(value = "任务运行日志记录分页数据", notes = "任务运行日志记录分页数据", httpMethod = "GET")
    CommonResult queryPageSmartDataTaskLog(@RequestParam int pageNum, @RequestParam int pageSize, @RequestParam(required = false) Integer taskId, @RequestParam(required = false) String keyword, @RequestParam(required = false) Integer status, @RequestParam(required = false) Integer triggerType, @RequestParam(required = false) Integer runResult, @RequestParam(required = false) Integer executeType, @RequestParam(required = false) Integer logType, @RequestParam(required = false) String startTime, @RequestParam(required = false) String endTime);

    @GetMapping("/queryAllTask")
    @ApiOperation(value = "获取所有任务名称", notes = "获取所有任务名称", httpMethod = "GET")
    CommonResult queryAllTask();

    @GetMapping("/queryTaskDebugSql")
    @ApiOperation(value = "任务debugSql", notes = "任务debugSql", httpMethod = "GET")
    CommonResult queryTaskDebugSql();

    /**
     * Unlike queryTaskDebugSql, this takes both a task id and a debug id, and each is required.
     */
    @GetMapping("/queryTaskSetDebugSql")
    @ApiOperation(value = "任务debugSql", notes = "任务debugSql", httpMethod = "GET")
    CommonResult queryTaskSetDebugSql(@RequestParam("taskId") int taskId, @RequestParam("debugId") int debugId );

}
