/*
 * Score row for paging, with exactly the SmartScore fields and subjectId and examType as raw
 * integers.
 */
package com.template.model.vo;

import lombok.Data;

/** 成绩分页查询结果 */
@Data
public class ScorePageVo {
    private Integer id;
    private String semester;
    private String grade;
    private Integer gradeId;
    private String schoolClass;
    private Integer schoolClassId;
    private Integer subjectId;
    private Integer examType;
    private String name;
    private Integer userId;
    private String cardNo;
    private Double score;
}
