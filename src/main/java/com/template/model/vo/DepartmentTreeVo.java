/*
 * Recursive department node: children holds nodes of the same type, and parentId points upward.
 */
package com.template.model.vo;

import java.util.List;

import lombok.Data;

/** 部门树 */
@Data
public class DepartmentTreeVo {
    private Integer id;
    private Integer parentId;
    private String name;
    private List<DepartmentTreeVo> children;
}
