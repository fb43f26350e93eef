/*
 * Declares one GET route that pages a user's reminder messages and returns a CommonResult. userId,
 * pageNum and pageSize are required query parameters, while keyword is optional and arrives as
 * null when absent.
 */
package com.template.api;

import com.template.model.result.CommonResult;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/api/smart-notification")
public interface SmartNotificationControllerAPI {
    @GetMapping("/remindingList")
    @ApiOperation(value = "消息提醒页面展示", notes = "消息提醒页面展示", httpMethod = "GET")
    CommonResult remindingList( @RequestParam("userId") Integer userId, @RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize,@RequestParam(value = "keyword", required = false) String keyword);
}
