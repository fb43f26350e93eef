/*
 * Holds the scanned QR code string, and ignores unknown JSON properties when binding.
 */
package com.template.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/** 闸机扫码上报的数据 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class qrCodeVo {
    private String qrCode;
}
