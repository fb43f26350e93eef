/*
 * Bundles a SmartAuthorGroup with one view list and one manage list of department ids, each stored
 * as a comma-separated string.
 */
package com.template.model.weixin;

import com.template.model.pojo.SmartAuthorGroup;

import lombok.Data;

/** 权限组：组内用户使用同一套部门权限（samePower = 1） */
@Data
public class AuthorAndGroup {
    private SmartAuthorGroup smartAuthorGroup;
    //可查看、可管理的部门id，逗号分隔
    private String department_view;
    private String department_manage;
}
