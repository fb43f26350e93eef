/*
 * Produces QR code payloads as JSON strings for either a registered user (type 1) or a visitor
 * (type 2). Both paths fill a QrcodeImageVo with an id, type, phone and current timestamp, then
 * sign it with the configured secret. The signed object is serialized with fastjson and returned
 * inside a BaseImageVo. The visitor path first requires the visit window to include the current
 * time.
 */
package com.template.controller;

import com.alibaba.fastjson.JSON;
import com.template.annotation.PassToken;
import com.template.api.SmartQrcodeControllerAPI;
import com.template.common.utils.TimeExchange;
import com.template.model.pojo.SmartUser;
import com.template.model.pojo.SmartVisitor;
import com.template.model.result.CommonResult;
import com.template.model.vo.BaseImageVo;
import com.template.model.vo.QrcodeImageVo;
import com.template.services.SmartUserService;
import com.template.services.SmartVisitorService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller接口层
 * 二维码接口层
 *
 */
@RestController
public class SmartQrcodeController implements SmartQrcodeControllerAPI {
    @Autowired
    private SmartUserService smartUserService;
    @Autowired
    private SmartVisitorService smartVisitorService;
    /**
     * Key injected from the qrcode.secret property and passed to signWith for both payload types.
     */
    @Value("${qrcode.secret}")
    private String qrcodeSecret;

    @Override
    public CommonResult generateQrcode(int userId) {
        SmartUser user = smartUserService.getSmartById(userId);
        if (user == null) {
            return CommonResult.fail("用户信息无效，无法生成二维码");
        }
        QrcodeImageVo qiv = new QrcodeImageVo();
        qiv.setId(user.getId());
        qiv.setType(1);
        qiv.setPhone(user.getPhone());
        qiv.setTimestamp(TimeExchange.getTime());
        // signWith is called only after the other fields are set, so any of them it reads hold
        // their final values.
        qiv.setSign(qiv.signWith(qrcodeSecret));
        String qrStr = JSON.toJSONString(qiv);
        BaseImageVo result = new BaseImageVo();
        result.setQrcode(qrStr);
        return CommonResult.ok(result);
    }

    @Override
    @PassToken
    public CommonResult visitorQrcode(String visitorId) {
        // Only null is rejected here; an empty code still goes on to the lookup.
        if (visitorId == null) {
            return CommonResult.fail("访客code不能为空");
        }
        SmartVisitor visitor = smartVisitorService.querySmartVisitorByCode(visitorId);
        if (visitor == null) {
            return CommonResult.fail("访客数据无效，无法生成二维码");
        }
        // The code is issued only between visitorTime and visitorDeadline; for example, a visit
        // from 10:00 to 12:00 fails before 10:00 and after 12:00, and each bound is compared
        // against a fresh current time.
        if (visitor.getVisitorTime().after(new Date())) {
            return CommonResult.fail("未到来访时间，无法生成二维码");
        }
        if (visitor.getVisitorDeadline().before(new Date())) {
            return CommonResult.fail("访客时间已失效，无法生成二维码");
        }
        QrcodeImageVo qiv = new QrcodeImageVo();
        // The payload carries the userId and userPhone stored on the visitor record, not the
        // visitor code itself.
        qiv.setId(visitor.getUserId());
        qiv.setType(2);
        qiv.setPhone(visitor.getUserPhone());
        qiv.setTimestamp(TimeExchange.getTime());
        qiv.setSign(qiv.signWith(qrcodeSecret));
        String qrStr = JSON.toJSONString(qiv);
        BaseImageVo result = new BaseImageVo();
        result.setQrcode(qrStr);
        return CommonResult.ok(result);
    }
}
