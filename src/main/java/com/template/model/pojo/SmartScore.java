/*
 * MyBatis-Plus entity mapped to table smart_score. Each row records one score, tagged by semester,
 * subject and exam type, and stores the grade, class and student identifiers on the row itself.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 成绩
 */
@Data
@TableName("smart_score")
public class SmartScore {
    /**
     * IdType.AUTO leaves id to the database's auto-increment, so it stays null until the row is
     * inserted.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /** 学期 */
    private String semester;
    private String grade;
    private Integer gradeId;
    private String schoolClass;
    private Integer schoolClassId;
    /** 学号 */
    private String cardNo;
    private Integer userId;
    private String name;
    /** 学科（eSubjectStatu） */
    private Integer subjectId;
    /** 考试类型（eExamType） */
    private Integer examType;
    private Double score;
}
