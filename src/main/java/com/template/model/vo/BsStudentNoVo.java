/*
 * Decrypted student payload; the snake_case field name matches the JSON key student_no.
 */
package com.template.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/** 百胜学生数据（解密后） */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BsStudentNoVo {
    private String student_no;
}
