/*
 * Bundles a SmartAuthorGroup with a list of userAuthor entries, each holding one user's own
 * department lists.
 */
package com.template.model.weixin;

import com.template.model.pojo.SmartAuthorGroup;

import java.util.List;

import lombok.Data;

/** 权限组：每个用户各自的部门权限（samePower = 2） */
@Data
public class AuthorAndGroup2 {
    private SmartAuthorGroup smartAuthorGroup;
    private List<userAuthor> userAuthors;
}
