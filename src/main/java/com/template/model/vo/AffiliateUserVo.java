/*
 * Linked student with id, card number, department id and its resolved name.
 */
package com.template.model.vo;

import lombok.Data;

/** 家长关联的学生 */
@Data
public class AffiliateUserVo {
    private Integer id;
    private String name;
    private String cardNo;
    private Integer departmentId;
    private String departmentName;
}
