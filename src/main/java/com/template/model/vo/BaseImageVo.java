/*
 * Wraps a single qrcode string for returning QR content.
 */
package com.template.model.vo;

import lombok.Data;

/** 二维码内容 */
@Data
public class BaseImageVo {
    private String qrcode;
}
