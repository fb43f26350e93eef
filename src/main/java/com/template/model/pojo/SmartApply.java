/*
 * An entity mapped to smart_apply whose id comes from database auto-increment. Permission groups
 * reference these ids in their comma-separated applyId.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 应用（权限组可用的应用）
 */
@Data
@TableName("smart_apply")
public class SmartApply {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /** 应用名称 */
    private String name;
    /** 是否删除 0否 1是 */
    private Integer deleted;
}
