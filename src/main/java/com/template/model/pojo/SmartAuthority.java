/*
 * An entity binding one user to one permission group, with the departments that user may view and
 * manage kept as comma-separated id strings. The database assigns id, and the audit columns record
 * who changed the row and when.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 用户权限（用户与权限组绑定）
 */
@Data
@TableName("smart_authority")
public class SmartAuthority {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private Integer userId;
    private Integer groupId;
    /** 可查看部门id，逗号分隔 */
    private String departmentView;
    /** 可管理部门id，逗号分隔 */
    private String departmentManage;
    private Date createTime;
    private Date updateTime;
    private String createUser;
    private String updateUser;
    /** 是否删除 0否 1是 */
    private Integer deleted;
}
