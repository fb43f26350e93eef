/*
 * A grade entity holding a database-assigned id and a name; SmartClass rows point here through
 * gradeId.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 年级
 */
@Data
@TableName("smart_grade")
public class SmartGrade {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private String name;
}
