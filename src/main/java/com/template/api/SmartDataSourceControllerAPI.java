/*
 * Declares the REST contract for data-source records under one base path: create, connection test,
 * update, paged query, lookup by id and delete, each returning a CommonResult. Spring MVC maps the
 * implementing controller's methods through these annotations, and the Swagger annotations
 * describe each route in the generated API docs. The three POST routes take a validated JSON body
 * with its BindingResult directly after it. Validation errors are therefore collected for the
 * implementation instead of being thrown before the call.
 */
package com.template.api;

import com.template.model.pojo.SmartDataSource;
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

@RequestMapping("/api/smartDataClass")
@Api(tags = "SmartDataClassControllerAPI", value = "数据源")
public interface SmartDataSourceControllerAPI {

    @PostMapping("/insertSmartDataSource")
    @ApiOperation(value = "添加数据源", notes = "添加数据源数据", httpMethod = "POST")
    CommonResult insertSmartDataSource(@Validated @RequestBody SmartDataSource smartDataSource, BindingResult bindingResult, HttpServletRequest request);

    /**
     * Takes the same validated body as insert but no request, so the connection check works only
     * from the posted data-source fields.
     */
    @PostMapping("/vcoSmartDataSource")
    @ApiOperation(value = "测试数据源连接有效性", notes = "测试数据源连接有效性", httpMethod = "POST")
    CommonResult vcoSmartDataSource(@Validated @RequestBody SmartDataSource smartDataSource, BindingResult bindingResult);

    @PostMapping("/updateSmartDataSourceById")
    @ApiOperation(value = "编辑数据源数据", notes = "编辑数据源数据", httpMethod = "POST")
    CommonResult updateSmartDataSourceById(@Validated @RequestBody SmartDataSource smartDataSource, BindingResult bindingResult, HttpServletRequest request);

    /**
     * The SmartDataSource argument has no annotation, so Spring binds its fields from matching
     * query parameters as filters, while pageNum and pageSize are primitive and required.
     */
    @GetMapping("/queryPageSmartDataSource")
    @ApiOperation(value = "数据源分页数据", notes = "数据源分页数据", httpMethod = "GET")
    CommonResult queryPageSmartDataSources(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, SmartDataSource smartDataSource);

    @GetMapping("/querySmartDataSourceById")
    @ApiOperation(value = "根据ID查询数据源数据", notes = "根据ID查询数据源数据", httpMethod = "GET")
    CommonResult querySmartDataSourceById(@RequestParam int id);

    /**
     * Deletion is mapped to GET with the id as a required query parameter, taken by the method's
     * parameter name since no name is given.
     */
    @GetMapping("/deleteSmartDataSourceById")
    @ApiOperation(value = "根据ID删除指定数据源", notes = "根据ID删除指定数据源", httpMethod = "GET")
    CommonResult deleteSmartDataSourceById(@RequestParam int id, HttpServletRequest request);
}
