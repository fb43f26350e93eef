/*
 * data is itself a JSON string, so reaching qrCode takes a second parse.
 */
package com.template.model.request;

import lombok.Data;

/** 闸机扫码开闸请求，data 为 {"qrCode": 二维码内容} */
@Data
public class turnOnTheDeviceRequest {
    private String actionName;
    private String data;
    private String deviceno;
    private String version;
}
