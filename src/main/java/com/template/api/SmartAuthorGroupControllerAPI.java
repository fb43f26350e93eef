/*
 * Declares the HTTP contract for permission groups under /api/smartAuthorGroup. Create and edit
 * take a raw JSON body plus an optional samePower flag. Lookup of one user's viewable and
 * manageable departments and menus, the group tree read and delete-by-id take query parameters.
 * Each operation answers with a CommonResult and carries Swagger annotations.
 */
package com.template.api;

import com.alibaba.fastjson.JSONObject;
import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/api/smartAuthorGroup")
@Api(tags = "SmartAuthorGroupControllerAPI", value = "权限组")
public interface SmartAuthorGroupControllerAPI {

    @PostMapping("/insertSmartAuthorGroup")
    @ApiOperation(value = "添加权限组", notes = "添加权限组数据，samePower：1统一设置，2按用户设置", httpMethod = "POST")
    CommonResult insertSmartAuthorGroup(@RequestBody JSONObject jsonObject, @RequestParam(value = "samePower", required = false) Integer samePower) throws ParseException;

    @PostMapping("/updateSmartAuthorGroup")
    @ApiOperation(value = "编辑权限组", notes = "编辑权限组数据，samePower：1统一设置，2按用户设置", httpMethod = "POST")
    CommonResult updateSmartAuthorGroup(@RequestBody JSONObject jsonObject, @RequestParam(value = "samePower", required = false) Integer samePower) throws ParseException;

    @GetMapping("/queryUserAuthor")
    @ApiOperation(value = "获取用户权限", notes = "获取用户可查看、可管理的部门和菜单", httpMethod = "GET")
    CommonResult queryUserAuthor(@RequestParam("userId") String userId);

    @GetMapping("/querySmartAuthorGroup")
    @ApiOperation(value = "权限组树形数据", notes = "查询所有权限组的数据，并以树形结构返回", httpMethod = "GET")
    CommonResult querySmartAuthorGroup(@RequestParam("authorGroupId") Integer authorGroupId);

    @GetMapping("/deleteSmartAuthorGroupById")
    @ApiOperation(value = "根据ID删除指定权限组", notes = "根据ID删除指定权限组", httpMethod = "GET")
    CommonResult deleteSmartAuthorGroupById(@RequestParam("id") int id);
}
