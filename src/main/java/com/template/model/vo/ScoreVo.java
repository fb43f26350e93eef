/*
 * Score row for display, like ScorePageVo but with label text added.
 */
package com.template.model.vo;

import lombok.Data;

/** 成绩分页展示数据 */
@Data
public class ScoreVo {
    private Integer id;
    private String semester;
    private String grade;
    private Integer gradeId;
    private String schoolClass;
    private Integer schoolClassId;
    /**
     * subject holds what ScorePageVo calls subjectId; subjectStr and examTypeStr hold the labels
     * for it and examType.
     */
    private Integer subject;
    private String subjectStr;
    private Integer examType;
    private String examTypeStr;
    private String name;
    private Integer userId;
    private String cardNo;
    private Double score;
}
