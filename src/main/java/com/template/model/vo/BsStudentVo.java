/*
 * Student add reply: msg plus data, an encrypted string whose decrypted form BsStudentNoVo
 * describes.
 */
package com.template.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/** 百胜新增学生应答，data 为加密后的学生数据 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BsStudentVo {
    private String msg;
    private String data;
}
