/*
 * View of a student linked to a user: id, name, card number and department.
 */
package com.template.model.vo;

import lombok.Data;

/** 用户关联的学生 */
@Data
public class ParentOfStudentsVo {
    private Integer id;
    private String name;
    private String cardNo;
    private Integer departmentId;
}
