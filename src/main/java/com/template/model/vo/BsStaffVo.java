/*
 * Staff add or update reply: msg plus data, an encrypted string whose decrypted form BsStaffNoVo
 * describes.
 */
package com.template.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/** 百胜新增/更新教职工应答，data 为加密后的教职工数据 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BsStaffVo {
    private String msg;
    private String data;
}
