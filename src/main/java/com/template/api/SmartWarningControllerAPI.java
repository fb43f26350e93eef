/*
 * Declares the REST contract for warning records under one base path. It covers create and update
 * with validated bodies, paged listing and deletion, an operation by id and an Excel export. It
 * also covers options and paging for a mini-program view, a department tree, and management of the
 * users that warnings may be pushed to. Every route except the export returns a CommonResult,
 * while the export writes straight to the servlet response.
 */
package com.template.api;

import com.template.model.dto.OperationWarningDto;
import com.template.model.dto.WarningDeletePushDto;
import com.template.model.dto.WarningSavePushDto;
import com.template.model.pojo.SmartWarning;
import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/api/smartWarning")
@Api(tags = "SmartWarningControllerAPI", value = "预警信息")
public interface SmartWarningControllerAPI {

    @PostMapping("/insertSmartWarning")
    @ApiOperation(value = "添加预警信息", notes = "添加预警信息数据", httpMethod = "POST")
    CommonResult insertSmartWarning(@Validated @RequestBody SmartWarning smartWarning, BindingResult bindingResult);

    @PostMapping("/updateSmartWarningById")
    @ApiOperation(value = "编辑预警信息数据", notes = "编辑预警信息数据", httpMethod = "POST")
    CommonResult updateSmartWarningById(@Validated @RequestBody SmartWarning smartWarning, BindingResult bindingResult);

    /**
     * keyword and type carry no annotation, so Spring treats them as optional request parameters
     * and passes null when they are missing.
     */
    @GetMapping("/queryPageSmartWarning")
    @ApiOperation(value = "预警信息分页数据", notes = "预警信息分页数据", httpMethod = "GET")
    CommonResult queryPageSmartWarning(@RequestParam int pageNum, @RequestParam int pageSize, String keyword, String type);

    @GetMapping("/deleteSmartWarningById")
    @ApiOperation(value = "根据ID删除指定预警信息", notes = "根据ID删除指定预警信息", httpMethod = "GET")
    CommonResult deleteSmartWarningById(@RequestParam int id);

    @PostMapping("/operation")
    @ApiOperation(value = "根据ID操作", notes = "根据ID操作", httpMethod = "POST")
    CommonResult operation( @RequestBody OperationWarningDto operationWarningDto);

    /**
     * With a void return and an HttpServletResponse argument, Spring leaves the response to the
     * method, which must write the file and its headers itself. keyword and type are optional
     * filters, as in the paged query.
     */
    @GetMapping("/excelSmartWarning")
    @ApiOperation(value = "预警导出", notes = "预警导出", httpMethod = "GET")
    void excelSmartWarning(HttpServletResponse response, String keyword, String type);

    @GetMapping("/warningType")
    @ApiOperation(value = "预警小程序下拉框", notes = "预警小程序下拉框", httpMethod = "GET")
    CommonResult warningType();

    /**
     * Unlike queryPageSmartWarning, keyword and type are required here, so a request omitting
     * either is rejected during binding, though an empty value such as keyword= still passes.
     */
    @GetMapping("/pageWarning")
    @ApiOperation(value = "预警小程序分页展示", notes = "预警小程序分页展示", httpMethod = "GET")
    CommonResult pageWarning(@RequestParam int pageNum, @RequestParam int pageSize, @RequestParam String keyword,@RequestParam  String type);

    @GetMapping("/warningDepartmentTree")
    @ApiOperation(value = "查询部门树形结构数据", notes = "查询部门树形结构数据", httpMethod = "GET")
    CommonResult warningDepartmentTree();

    @GetMapping("/warningUserList")
    @ApiOperation(value = "预警推送用户分页", notes = "预警推送用户分页", httpMethod = "GET")
    CommonResult warningUserList(@RequestParam int pageNum, @RequestParam int pageSize, String keyword);

    @GetMapping("/warningPushList")
    @ApiOperation(value = "可推送用户展示", notes = "预警推送用户分页", httpMethod = "GET")
    CommonResult warningPushList();

    @PostMapping("/warningSavePush")
    @ApiOperation(value = "添加预警可推送用户", notes = "添加预警可推送用户", httpMethod = "POST")
    CommonResult warningSavePush(@RequestBody WarningSavePushDto warningSavePushDto);

    @PostMapping("/warningDeletePush")
    @ApiOperation(value = "删除预警可推送用户", notes = "删除预警可推送用户", httpMethod = "POST")
    CommonResult warningDeletePush(@RequestBody WarningDeletePushDto warningDeletePushDto);

    @GetMapping("/behaviour")
    @ApiOperation(value = "行为分析", notes = "行为分析", httpMethod = "GET")
    CommonResult behaviourList();
}
