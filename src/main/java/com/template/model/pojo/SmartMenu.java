/*
 * A menu entity holding only a database-assigned id, a name and the deleted flag.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 菜单
 */
@Data
@TableName("smart_menu")
public class SmartMenu {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private String name;
    /** 是否删除 0否 1是 */
    private Integer deleted;
}
