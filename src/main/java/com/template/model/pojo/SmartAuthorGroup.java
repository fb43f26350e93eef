/*
 * An entity for permission groups whose id must be set before insert, as IdType.INPUT means.
 * Member user ids and allowed application ids are stored as comma-separated strings, which is what
 * the mapper's FIND_IN_SET lookup searches.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 权限组
 */
@Data
@TableName("smart_author_group")
public class SmartAuthorGroup {
    /** 由 UUIDUtil.generateID() 生成 */
    @TableId(value = "id", type = IdType.INPUT)
    private Integer id;
    /** 父级权限组id，0为顶级 */
    private Integer parentId;
    private String name;
    /** 组内用户id，逗号分隔 */
    private String userId;
    /** 可用应用id，逗号分隔 */
    private String applyId;
    private Date updateTime;
    private String createUser;
    private String updateUser;
    /** 是否删除 0否 1是 */
    private Integer deleted;
}
