/*
 * A class entity linking a database-assigned id and its grade to the identifiers two external
 * platforms use for the same class, held in classUid and bsClassNo.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 班级
 */
@Data
@TableName("smart_class")
public class SmartClass {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private String name;
    private Integer gradeId;
    /** 希沃班级uid */
    private String classUid;
    /** 百胜班级编号 */
    private String bsClassNo;
}
