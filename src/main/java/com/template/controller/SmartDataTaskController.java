/*
 * Serves the REST endpoints for data-exchange tasks: scheduling actions (create, pause, resume,
 * update, delete, run once), staged task creation and editing, lookup lists, paged task and log
 * queries, and debug switches. Every call goes to SmartDataTaskService. Its results come back
 * either as a Map with a String "code" ("0" means success) and a "msg" payload, or as lists,
 * counts and pages used directly. Most state-changing handlers first reject bean-validation
 * errors, then build an audit record from the request, and store it through
 * SmartDataSourceLogService only when the service reports success. Read-only lookups and queries
 * write no audit record.
 */
package com.template.controller;

import com.alibaba.fastjson2.JSONObject;
import com.github.pagehelper.PageInfo;
import com.template.api.SmartDataTaskControllerAPI;
import com.template.common.utils.CommonUtil;
import com.template.common.utils.paramUtils;
import com.template.model.pojo.SmartDataSourceLog;
import com.template.model.pojo.SmartDataTask;
import com.template.model.pojo.SmartDataTaskDebug;
import com.template.model.pojo.SmartDataTaskLog;
import com.template.model.pojo.SmartDataTaskSetDebugSql;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.services.SmartDataSourceLogService;
import com.template.services.SmartDataTaskService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 数据交换(数据源数据交换任务) 控制器
 * </p>
 *
 */
@RestController
public class SmartDataTaskController implements SmartDataTaskControllerAPI {

    /**
     * Does all task work: scheduling, persistence, lookups and queries. The controller holds no
     * state of its own beyond these two injected services.
     */
    @Autowired
    private SmartDataTaskService smartDataTaskService;

    /**
     * Used only to store audit records, and only after a successful service call.
     */
    @Autowired
    private SmartDataSourceLogService smartDataSourceLogService;

    /**
     * 创建定时任务
     * @param smartDataTask 任务对象参数
     * @return CommonResult正常时:code = 200, msg = 空, data = 创建成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult createJob(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        // Validation errors stop the request before an audit record is built or the service is
        // called, so a rejected request leaves no trace.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The description is pipe-separated: action, menu path, operation, and an action key
        // ("create"). The record is built before the service call but stays in memory until
        // success is known.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("创建定时任务|【数据交换中心】→【数据源数据交换任务】|创建【定时任务】|create", httpServletRequest);
        //创建定时任务
        Map<String, Object> result = smartDataTaskService.createJob(smartDataTask);
        // The service returns "code" as a String, so it is cast and parsed. A missing code makes
        // parseInt(null) throw NumberFormatException. A non-String value makes the cast throw
        // ClassCastException. Any non-zero value, such as "1", takes the failure branch.
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            // The status is set to 1 and the record inserted only on this success path, so failed
            // attempts are never logged.
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            // The service's "msg" becomes the success payload, which the Javadoc describes as the
            // data field.
            return CommonResult.ok(result.get("msg"));
        }
        // On failure the same "msg" entry is sent as the error text, so the service must put a
        // String there.
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 暂停定时任务
     * @param smartDataTask 任务对象参数
     * @return CommonResult正常时:code = 200, msg = 空, data = 暂停成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult pauseJob(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Same validate, prepare-log, delegate and check-code sequence as createJob, with the
        // action key "pause".
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("暂停定时任务|【数据交换中心】→【数据源数据交换任务】|暂停【定时任务】|pause", httpServletRequest);
        //暂停定时任务
        Map<String, Object> result = smartDataTaskService.pauseJob(smartDataTask);
        // Parsed numerically, so "0" and "00" both count as success here. Compare
        // deleteSmartDataTaskById, which matches the String "0" exactly.
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 恢复定时任务
     * @param smartDataTask 任务对象参数
     * @return CommonResult正常时:code = 200, msg = 空, data = 恢复成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult resumeJob(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The action key "resume" marks the audit entry for restoring a paused schedule.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("恢复定时任务|【数据交换中心】→【数据源数据交换任务】|恢复【定时任务】|resume", httpServletRequest);
        //恢复定时任务
        Map<String, Object> result = smartDataTaskService.resumeJob(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 更新定时任务
     * @param smartDataTask 任务对象参数
     * @return CommonResult正常时:code = 200, msg = 空, data = 更新成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult updateJob(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Uses the action key "update". Nothing is logged if the service returns a non-zero code.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("更新定时任务|【数据交换中心】→【数据源数据交换任务】|更新【定时任务】|update", httpServletRequest);
        //更新定时任务
        Map<String, Object> result = smartDataTaskService.updateJob(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 删除定时任务
     * @param smartDataTask 任务对象参数
     * @return CommonResult正常时:code = 200, msg = 空, data = 删除成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult deleteJob(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Logged with the action key "delete". This removes the schedule through deleteJob and is
        // separate from deleteSmartDataTaskById below, which changes the task record.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("删除定时任务|【数据交换中心】→【数据源数据交换任务】|删除【定时任务】|delete", httpServletRequest);
        //删除定时任务
        Map<String, Object> result = smartDataTaskService.deleteJob(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 执行1次定时任务
     * @param smartDataTask 任务对象参数
     * @return CommonResult正常时:code = 200, msg = 空, data = 执行成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult runOnceJob(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The action key "runOnce" records a single manual trigger, which the service performs
        // through runOnceJob.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("执行1次定时任务|【数据交换中心】→【数据源数据交换任务】|执行1次【定时任务】|runOnce", httpServletRequest);
        //执行1次定时任务
        Map<String, Object> result = smartDataTaskService.runOnceJob(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 查询部门信息接口
     * @return CommonResult正常时:code = 200, msg = 空, data = 部门信息 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult getDepart() {
        // A read-only lookup with no validation and no audit record. The department data itself
        // travels in "msg" on success.
        Map<String, Object> result = smartDataTaskService.getDepart();
        if (Integer.parseInt((String) result.get("code")) == 0) {
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 查询周期信息接口
     * @return CommonResult正常时:code = 200, msg = 空, data = 周期信息 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult getSyncPolicy() {
        // Like getDepart: the sync-policy options arrive in "msg" and are sent back unchanged.
        Map<String, Object> result = smartDataTaskService.getSyncPolicy();
        if (Integer.parseInt((String) result.get("code")) == 0) {
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 查询交换类型接口
     * @return CommonResult正常时:code = 200, msg = 空, data = 交换类型信息 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult getExchangeType() {
        // Exchange-type options are returned the same way. A failure message is sent through as
        // the error text.
        Map<String, Object> result = smartDataTaskService.getExchangeType();
        if (Integer.parseInt((String) result.get("code")) == 0) {
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 自定义SQL验证接口
     * @return CommonResult正常时:code = 200, msg = 空, data = 验证成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult testSql(String json) {
        // The raw request body is passed to the service as an unparsed String. The outcome of the
        // SQL check comes back in "msg", and no audit record is written.
        Map<String, Object> result = smartDataTaskService.testSql(json);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 查询源（目标）表接口
     * @return CommonResult正常时:code = 200, msg = 空, data = 查询成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult getTables(String json) {
        // The JSON string goes through unparsed. The service decides from it which table list to
        // return.
        Map<String, Object> result = smartDataTaskService.getTables(json);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 查询源（目标）视图接口
     * @return CommonResult正常时:code = 200, msg = 空, data = 查询成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult getViews(String json) {
        // Mirrors getTables but asks the service for views.
        Map<String, Object> result = smartDataTaskService.getViews(json);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 新增交换任务接口
     * @param httpServletRequest
     * @return CommonResult正常时:code = 200, msg = 空, data = 添加成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult insertSmartDataTask1(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // This log text marks step one of a three-step creation: basic info here, field
        // configuration in insertSmartDataTask2, timing in insertSmartDataTask3. Each step is
        // logged on its own.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("新增数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|新增【任务-任务基本信息】|create", httpServletRequest);
        //新增交换任务
        Map<String, Object> result = smartDataTaskService.insertSmartDataTask1(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 新增交换任务字段配置接口
     * @param json
     * @return CommonResult正常时:code = 200, msg = 空, data = 添加成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult insertSmartDataTask2(JSONObject json, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("新增数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|新增【任务-字段配置】|create", httpServletRequest);
        //新增交换任务字段配置
        Map<String, Object> result = smartDataTaskService.insertSmartDataTask2(json);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 新增定时信息接口
     * @param httpServletRequest
     * @return CommonResult正常时:code = 200, msg = 空, data = 添加成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult insertSmartDataTask3(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("新增数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|新增【任务-定时信息】|create", httpServletRequest);
        //新增定时信息
        Map<String, Object> result = smartDataTaskService.insertSmartDataTask3(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 修改交换任务接口
     * @param httpServletRequest
     * @return CommonResult正常时:code = 200, msg = 空, data = 更新成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult updateSmartDataTaskById1(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("更新数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|编辑【任务-任务基本信息】|update", httpServletRequest);
        //修改交换任务
        Map<String, Object> result = smartDataTaskService.updateSmartDataTaskById1(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }


    /**
     * 修改交换任务接口
     * @param json
     * @return CommonResult正常时:code = 200, msg = 空, data = 更新成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult updateSmartDataTaskById2(JSONObject json, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("更新数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|编辑【任务-字段配置】|update", httpServletRequest);
        //修改交换任务
        Map<String, Object> result = smartDataTaskService.updateSmartDataTaskById2(json);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 修改交换任务接口
     * @param httpServletRequest
     * @return CommonResult正常时:code = 200, msg = 空, data = 更新成功 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult updateSmartDataTaskById3(SmartDataTask smartDataTask, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("更新数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|编辑【任务-定时信息】|update", httpServletRequest);
        //修改交换任务
        Map<String, Object> result = smartDataTaskService.updateSmartDataTaskById3(smartDataTask);
        if (Integer.parseInt((String) result.get("code")) == 0) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 分页查询交换任务接口
     * @param currentPage
     * @param pageCount
     * @param smartDataTask
     * @return CommonResult正常时:code = 200, msg = 空, data = 分页数据 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult queryPageSmartDataTasks(int currentPage, int pageCount, SmartDataTask smartDataTask) {
        // No code check: the page object is always wrapped as success. The filter entity and page
        // numbers pass straight to the service.
        PageUtils<SmartDataTask> result = smartDataTaskService.queryPageSmartDataTasks(currentPage, pageCount, smartDataTask);
        return CommonResult.ok(result);
    }

    /**
     * 根据ID删除数据源任务
     * @param id
     * @param delMethod 0 逻辑删除, 1 恢复为正常, 9 物理删除
     * @return CommonResult正常时返回删除结果信息, 异常时返回失败信息
     */
    @Override
    public CommonResult deleteSmartDataTaskById(int id, int delMethod, HttpServletRequest httpServletRequest) {
        // The task is loaded first, so an unknown id fails before any state check or audit record.
        SmartDataTask smartDataTask = smartDataTaskService.getSmartById(id);
        if (smartDataTask == null) {
            return CommonResult.fail("当前数据不存在，删除失败！");
        }
        // Guards against no-op changes. delMethod 0 fails when tkDeleted is already 1, and
        // delMethod 1 fails when tkDeleted is already 0. For example, tkDeleted = 1 with delMethod
        // = 0 returns the "already deleted" error. delMethod 9 and any other value skip these
        // checks.
        if (delMethod == 0) {
            if (smartDataTask.getTkDeleted() == 1) {
                return CommonResult.fail("当前数据已是删除状态，无需删除，删除失败！");
            }
        }else if (delMethod == 1) {
            if (smartDataTask.getTkDeleted() == 0) {
                return CommonResult.fail("当前数据已是正常状态，无需恢复，恢复失败！");
            }
        }
        //根据ID删除数据源任务（ID及删除方式）
        SmartDataSourceLog smartDataSourceLog = null;
        // The audit text is chosen by delMethod. Any value other than 0, 1 or 9, such as 5, leaves
        // the record null.
        if (delMethod == 0) {
            smartDataSourceLog = CommonUtil.generateLog("逻辑删除数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|逻辑删除【数据源数据交换任务】|delete_logic", httpServletRequest);
        }else if (delMethod == 1) {
            smartDataSourceLog = CommonUtil.generateLog("恢复为正常数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|恢复为正常【数据源数据交换任务】|delete_recover", httpServletRequest);
        }else if (delMethod == 9) {
            smartDataSourceLog = CommonUtil.generateLog("物理删除数据源数据交换任务|【数据交换中心】→【数据源数据交换任务】|物理删除【数据源数据交换任务】|delete_physics", httpServletRequest);
        }

        // delMethod is passed through unchanged, so the service alone decides what an unlisted
        // value does.
        Map<String, Object> result = smartDataTaskService.deleteSmartDataTaskById(id, delMethod);
        // This handler compares the String exactly. A missing code gives false and takes the
        // failure branch instead of throwing, while "00" would count as failure.
        if ("0".equals(result.get("code"))) {
            // The null guard covers delMethod values with no audit text. Such a call can succeed
            // without writing any log.
            if (smartDataSourceLog !=  null) {
                smartDataSourceLog.setLogActionStatus(1);
                smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            }
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 分页查询【任务 - 定时任务】运行日志接口
     * @param currentPage
     * @param pageCount
     * @param eTaskId
     * @param startTime
     * @param endTime
     * @return CommonResult正常时:code = 200, msg = 空, data = 分页数据 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult queryPageSmartDataTaskDebug(int currentPage, int pageCount, Integer eTaskId, String startTime, String endTime) {
        // eTaskId, startTime and endTime go unchecked to the service, which may receive null for
        // any of them. The page is always returned as success.
        PageInfo<SmartDataTaskDebug> result = smartDataTaskService.queryPageSmartDataTaskDebug(currentPage, pageCount, eTaskId, startTime, endTime);
        return CommonResult.ok(result);
    }

    /**
     * 删除任务运行日志
     * @return CommonResult正常时返回删除结果信息, 异常时返回失败信息
     */
    @Override
    public CommonResult delSmartDataTaskDebugByIds(JSONObject json, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Uses the task-run-log menu path, not the task menu path, so these deletions are audited
        // under the log section.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("删除任务运行日志数据|【数据交换中心】→【任务运行日志】|删除【任务运行日志数据】|delete", httpServletRequest);
        // The ids to delete are inside the JSON body, and the service reads them. As in
        // deleteSmartDataTaskById, success requires the exact String "0".
        Map<String, Object> result = smartDataTaskService.deleteSmartDataTaskDebugByIds(json);
        if ("0".equals(result.get("code"))) {
            //写入系统日志
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        }
        return CommonResult.fail((String) result.get("msg"));
    }

    /**
     * 分页查询【任务 - 任务日志】运行日志接口
     * @param currentPage
     * @param pageCount
     * @param eTaskId
     * @param tkLogTaskName
     * @param tkLogAutoManual
     * @param tkLogDsSourceId
     * @param tkLogDsDestinationId
     * @param tkLogCostTime
     * @param tkLogExeStatus
     * @param startTime
     * @param endTime
     * @return CommonResult正常时:code = 200, msg = 空, data = 分页数据 异常时:code = 500, msg = 异常信息, data = 空
     */
    @Override
    public CommonResult queryPageSmartDataTaskLog(int currentPage, int pageCount, Integer eTaskId, String tkLogTaskName, Integer tkLogAutoManual, Integer tkLogDsSourceId, Integer tkLogDsDestinationId, Integer tkLogCostTime, Integer tkLogExeStatus, String startTime, String endTime) {
        // All eleven filters pass through unchanged. The boxed Integer filters may be null, and
        // the service interprets them.
        PageInfo<SmartDataTaskLog> result = smartDataTaskService.queryPageSmartDataTaskLog(currentPage, pageCount, eTaskId, tkLogTaskName, tkLogAutoManual, tkLogDsSourceId, tkLogDsDestinationId, tkLogCostTime, tkLogExeStatus, startTime, endTime);
        return CommonResult.ok(result);
    }

    /**
     * 查询所有交换任务接口
     * @return CommonResult有任务时返回任务列表, 无任务时返回失败信息
     */
    @Override
    public CommonResult queryAllTask() {
        List<SmartDataTask> result = smartDataTaskService.queryAllTask();

        // An empty list is reported as a failure with "没有任何任务" rather than an empty success. A
        // null list would throw NullPointerException on size().
        if (result.size() > 0) {
            return CommonResult.ok(result);
        }else {
            return CommonResult.fail("没有任何任务");
        }
    }

    /**
     * 查询数据交换任务设置SQL输出日志列表
     * @return CommonResult有任务时返回列表, 无任务时返回失败信息
     */
    @Override
    public CommonResult queryTaskDebugSql() {
        List<SmartDataTaskSetDebugSql> result = smartDataTaskService.queryTaskDebugSql();

        // Same empty-means-failure rule as queryAllTask, applied to the tasks with debug SQL
        // output settings.
        if (result.size() > 0) {
            return CommonResult.ok(result);
        }else {
            return CommonResult.fail("没有任何任务");
        }
    }

    /**
     * 启用(关闭)调试接口
     * @return CommonResult返回启用或关闭调试的结果信息
     */
    @Override
    public CommonResult queryTaskSetDebugSql(int tkId, int tkDebugSql) {
        // The returned count decides the outcome, and any value above zero counts as success.
        int count = smartDataTaskService.queryTaskSetDebugSql(tkId, tkDebugSql);
        if (count > 0) {
            // Only tkDebugSql == 1 gets the "enable" wording. Any other value, such as 0 or 2, is
            // reported as closing debug, on success and on failure alike.
            if (tkDebugSql == 1) {
                return CommonResult.ok("启用调试成功");
            }else {
                return CommonResult.ok("关闭调试成功");
            }
        }else {
            if (tkDebugSql == 1) {
                return CommonResult.fail("启用调试失败");
            }else {
                return CommonResult.fail("关闭调试失败");
            }
        }
    }

}
