/*
 * Exposes the data-source endpoints: create, validate (vco), update, paged query, lookup by id,
 * and delete. Each one hands the work to SmartDataSourceService and wraps the outcome in a
 * CommonResult. Create, update and delete build an operation log from the request before doing the
 * work. They save that log through SmartDataSourceLogService only when the work succeeds, so
 * failed attempts leave no log row. Delete also refuses to run while any SmartDataTask refers to
 * the source.
 */
package com.template.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.pagehelper.PageInfo;
import com.template.api.SmartDataSourceControllerAPI;
import com.template.common.utils.CommonUtil;
import com.template.common.utils.paramUtils;
import com.template.model.pojo.SmartDataSource;
import com.template.model.pojo.SmartDataSourceLog;
import com.template.model.pojo.SmartDataTask;
import com.template.model.result.CommonResult;
import com.template.services.SmartDataSourceLogService;
import com.template.services.SmartDataSourceService;
import com.template.services.SmartDataTaskService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

/**
 *  Controller接口层
 *  数据源接口层
 *
 */
@RestController
public class SmartDataSourceController implements SmartDataSourceControllerAPI {
    @Autowired
    private SmartDataSourceService smartDataSourceService;
    @Autowired
    private SmartDataTaskService smartDataTaskService;
    @Autowired
    private SmartDataSourceLogService smartDataSourceLogService;

    @Override
    public CommonResult insertSmartDataSource( SmartDataSource smartDataSource, BindingResult bindingResult, HttpServletRequest httpServletRequest ) {
        // Binding errors are turned into one message and returned before anything is logged or
        // written.
        if (bindingResult.hasErrors()) {   //	验证异常
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The log entry is built before the insert, but it is saved only in the success branch,
        // with its status set to 1; nothing is recorded on failure.
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("新增数据源|【数据交换中心】→【数据源管理】|新增【数据源】|create", httpServletRequest );
        Map<String, Object> result = smartDataSourceService.insertSmartDataSource(smartDataSource);
        // The service reports its outcome in a map whose "code" holds a numeric String, where "0"
        // means success; "msg" carries the message for either branch. A code that is not a String,
        // or is not numeric, throws here instead of returning a failure.
        if ( Integer.parseInt((String) result.get("code")) == 0 ) {
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        } else {
            return CommonResult.fail((String) result.get("msg"));
        }
    }

    @Override
    public CommonResult vcoSmartDataSource(SmartDataSource smartDataSource, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {   //	验证异常
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Unlike insert and update, this check writes no log; the same code/msg map convention
        // decides ok versus fail.
        Map<String, Object> result = smartDataSourceService.vcoSmartDataSource(smartDataSource);
        return (Integer.parseInt((String) result.get("code")) == 0) ? CommonResult.ok(result.get("msg")) : CommonResult.fail((String) result.get("msg"));
    }

    @Override
    public CommonResult updateSmartDataSourceById(SmartDataSource smartDataSource, BindingResult bindingResult, HttpServletRequest httpServletRequest) {
        if (bindingResult.hasErrors()) {   //	验证异常
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("更新数据源|【数据交换中心】→【数据源管理】|更新【数据源】|update", httpServletRequest );
        // Same log-on-success pattern as insert: the prepared log is saved with status 1 only when
        // the update returns code "0".
        Map<String, Object> result = smartDataSourceService.updateSmartDataSource(smartDataSource);
        if ( Integer.parseInt((String) result.get("code")) == 0 ) {
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok(result.get("msg"));
        } else {
            return CommonResult.fail((String) result.get("msg"));
        }
    }

    @Override
    public CommonResult queryPageSmartDataSources(int currentPage, int pageCount, SmartDataSource smartDataSource) {
        // The page number, page size and filter object are passed through unchanged, and the whole
        // PageInfo from the service is sent back.
        PageInfo<SmartDataSource> result = smartDataSourceService.queryPageSmartDataSources(currentPage, pageCount, smartDataSource);
        return CommonResult.ok(result);
    }

    @Override
    public CommonResult querySmartDataSourceById( int id ) {
        // A missing id is not turned into a failure here: if the service returns null, ok is still
        // returned with a null body.
        SmartDataSource smartDataSource = smartDataSourceService.querySmartDataSourceById(id);
        return CommonResult.ok(smartDataSource);
    }

    @Override
    public CommonResult deleteSmartDataSourceById( int id, HttpServletRequest httpServletRequest ) {
        // Existence is checked first, so a missing id gets its own message instead of reaching the
        // delete.
        SmartDataSource data = smartDataSourceService.getSmartById(id);
        if (data == null) {
            return CommonResult.fail("当前数据源不存在，删除失败！");
        }
        QueryWrapper<SmartDataTask> smartDataTaskQueryWrapper = new QueryWrapper<>();
        // Matches tasks that use this source on either side; for example, deleting source 5 is
        // blocked by a task with tk_ds_id_source=3 and tk_ds_id_destination=5.
        smartDataTaskQueryWrapper.eq("tk_ds_id_source",id).or().eq("tk_ds_id_destination",id);
        int count = smartDataTaskService.count(smartDataTaskQueryWrapper);
        if (count > 0) {
            return CommonResult.fail("当前数据源下有任务，不能删除，删除失败！");
        }
        SmartDataSourceLog smartDataSourceLog = CommonUtil.generateLog("删除数据源|【数据交换中心】→【数据源管理】|删除【数据源】|delete", httpServletRequest );
        int result = smartDataSourceService.deleteSmartDataSourceById( id );
        // The delete result is treated as an affected-row count: any positive value counts as
        // success and triggers saving the log.
        if ( result > 0 ) {
            smartDataSourceLog.setLogActionStatus(1);
            smartDataSourceLogService.insertSmartDataSourceLog(smartDataSourceLog);
            return CommonResult.ok("删除成功");
        } else {
            return CommonResult.fail("删除失败");
        }
    }
}
