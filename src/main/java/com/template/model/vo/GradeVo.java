/*
 * Student's id and name with grade text, class id and card number.
 */
package com.template.model.vo;

import lombok.Data;

/** 学生的年级、班级和学号 */
@Data
public class GradeVo {
    private Integer id;
    private String name;
    private String grade;
    private Integer schoolClass;
    private String cardNo;
}
