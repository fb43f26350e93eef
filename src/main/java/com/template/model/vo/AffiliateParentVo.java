/*
 * Parent linked to a student, exposed by name only.
 */
package com.template.model.vo;

import lombok.Data;

/** 学生关联的家长 */
@Data
public class AffiliateParentVo {
    private String name;
}
