/*
 * Declares two GET routes that generate codes, one from a required integer id and one from a
 * required free-text content parameter, both returning a CommonResult.
 */
package com.template.api;

import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/api/smartQrcode")
@Api(tags = "SmartQrcodeControllerAPI", value = "刷码记录")
public interface SmartQrcodeControllerAPI {

    @GetMapping("/generateQrcode")
    @ApiOperation(value = "生成二维码", notes = "生成二维码", httpMethod = "GET")
    CommonResult generateQrcode( @RequestParam("id") int id);


    /**
     * The content is read from the query string, so callers must URL-encode characters such as &
     * or #.
     */
    @GetMapping("/visitorQrcode")
    @ApiOperation(value = "生成访客码", notes = "生成访客码", httpMethod = "GET")
    CommonResult visitorQrcode( @RequestParam("content") String content);

}
