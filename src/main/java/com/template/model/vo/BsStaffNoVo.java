/*
 * Decrypted staff payload; the snake_case field name matches the JSON key staff_no.
 */
package com.template.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/** 百胜教职工数据（解密后） */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BsStaffNoVo {
    private String staff_no;
}
