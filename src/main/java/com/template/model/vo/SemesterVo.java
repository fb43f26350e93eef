/*
 * Id and name pair used for dropdown options such as subjects and exam types.
 */
package com.template.model.vo;

import lombok.Data;

/** 下拉项（学科、考试类型） */
@Data
public class SemesterVo {
    private Integer id;
    private String name;
}
