/*
 * Represents one node of a permission group tree, where parentId points to the parent node and
 * authorListGroups nests the children. The builder and both constructors let a node be created
 * field by field or all at once.
 */
package com.template.model.weixin;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** 权限组树节点，userId、applyId 为 {"data": [...]} 形式的 JSON 字符串 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AuthorListGroup {
    private Integer id;
    private Integer parentId;
    private String name;
    private String userId;
    private String applyId;
    private Date updateTime;
    private String createUser;
    private String updateUser;
    private Integer deleted;
    /**
     * Nested child nodes; there is no default value, so this is null unless it is set.
     */
    private List<AuthorListGroup> authorListGroups;
}
