/*
 * Request body for adding a score. It has every SmartScore field except id and name, and userId is
 * the only field validation requires.
 */
package com.template.model.request;

import javax.validation.constraints.NotNull;

import lombok.Data;

/** 添加成绩 */
@Data
public class insertScoreRequest {
    @NotNull(message = "学生id不能为空")
    private Integer userId;
    private String semester;
    private String grade;
    private Integer gradeId;
    private String schoolClass;
    private Integer schoolClassId;
    private String cardNo;
    private Integer subjectId;
    private Integer examType;
    private Double score;
}
