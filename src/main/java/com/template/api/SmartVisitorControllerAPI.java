/*
 * Declares the HTTP contract for visitor records and appointments under /api/smartVisitor. It
 * covers CRUD on SmartVisitor rows, parent and other-visitor bookings, and paged booking history
 * with time-range and keyword filters. It also handles review of a booking, a teacher's paged
 * queue of visits, and the gate scan that decides whether to open. Bodies are @Validated with a
 * trailing BindingResult, except the gate call, which takes an optional body and answers with a
 * TurnOnDeviceVo instead of a CommonResult.
 */
package com.template.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.template.model.pojo.SmartVisitor;
import com.template.model.request.otherAppointmentRequest;
import com.template.model.request.parentsAppointmentRequest;
import com.template.model.request.turnOnTheDeviceRequest;
import com.template.model.result.CommonResult;
import com.template.model.vo.TurnOnDeviceVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/api/smartVisitor")
@Api(tags = "SmartVisitorControllerAPI", value = "访客记录")
public interface SmartVisitorControllerAPI {

    @PostMapping("/insertSmartVisitor")
    @ApiOperation(value = "添加访客记录", notes = "添加访客记录数据", httpMethod = "POST")
    CommonResult insertSmartVisitor(@Validated @RequestBody SmartVisitor smartVisitor, BindingResult bindingResult);

    @PostMapping("/updateSmartVisitorById")
    @ApiOperation(value = "编辑访客记录", notes = "编辑访客记录数据", httpMethod = "POST")
    CommonResult updateSmartVisitorById(@Validated @RequestBody SmartVisitor smartVisitor, BindingResult bindingResult);

    @GetMapping("/queryPageSmartVisitor")
    @ApiOperation(value = "访客记录分页数据", notes = "访客记录分页数据", httpMethod = "GET")
    CommonResult queryPageSmartVisitor(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, @RequestParam(value = "name", required = false) String name);

    @GetMapping("/deleteSmartVisitorById")
    @ApiOperation(value = "根据ID删除指定访客记录", notes = "根据ID删除指定访客记录，审核通过的不能删除", httpMethod = "GET")
    CommonResult deleteSmartVisitorById(@RequestParam("id") int id);

    @PostMapping("/parentsAppointment")
    @ApiOperation(value = "家长预约", notes = "家长预约看望子女", httpMethod = "POST")
    CommonResult parentsAppointment(@Validated @RequestBody parentsAppointmentRequest par, BindingResult bindingResult);

    @PostMapping("/otherAppointment")
    @ApiOperation(value = "其他预约", notes = "其他访客预约", httpMethod = "POST")
    CommonResult otherAppointment(@Validated @RequestBody otherAppointmentRequest oar, BindingResult bindingResult);

    @GetMapping("/appointmentPageRecord")
    @ApiOperation(value = "预约分页记录", notes = "用户的预约分页记录", httpMethod = "GET")
    CommonResult appointmentPageRecord(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, @RequestParam(value = "userId", required = false) Integer userId,
                                       @RequestParam("type") int type, @RequestParam(value = "createStartTime", required = false) String createStartTime,
                                       @RequestParam(value = "createEndTime", required = false) String createEndTime, @RequestParam(value = "keyWord", required = false) String keyWord,
                                       @RequestParam(value = "visitorStartTime", required = false) String visitorStartTime,
                                       @RequestParam(value = "visitorEndTime", required = false) String visitorEndTime);

    @PostMapping("/examineRecord")
    @ApiOperation(value = "审核预约记录", notes = "审核预约记录，type为操作类型", httpMethod = "POST")
    CommonResult examineRecord(@RequestParam("id") int id, @RequestParam("type") int type) throws Exception;

    @GetMapping("/visitingAgencys")
    @ApiOperation(value = "代理教师到访分页数据", notes = "教师处理的到访分页数据", httpMethod = "GET")
    CommonResult visitingAgencys(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, @RequestParam("userId") int userId, @RequestParam("type") int type);

    @PostMapping("/turnOnTheDevice")
    @ApiOperation(value = "扫码开闸", notes = "闸机扫码开闸", httpMethod = "POST")
    TurnOnDeviceVo turnOnTheDevice(@RequestBody(required = false) turnOnTheDeviceRequest data) throws JsonProcessingException;
}
