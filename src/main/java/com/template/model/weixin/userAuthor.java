/*
 * Holds one user's department view and manage lists plus a deleted flag.
 */
package com.template.model.weixin;

import lombok.Data;

/** 单个用户的部门权限 */
@Data
public class userAuthor {
    private Integer userId;
    //可查看、可管理的部门id，逗号分隔
    private String department_view;
    private String department_manage;
    private Integer deleted;
}
