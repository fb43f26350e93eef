/*
 * User row for paging: raw ids paired with their display text, such as identity, sex, department
 * and class.
 */
package com.template.model.vo;

import java.util.List;

import lombok.Data;

/** 用户分页数据 */
@Data
public class UserVo {
    private Integer id;
    private String cardNo;
    private String name;
    private String idCard;
    private String phone;
    private String headImage;
    private String grade;
    private Integer identityId;
    private String identity;
    private Integer sexId;
    private String sex;
    private Integer departmentId;
    private String department;
    private Integer schoolClass;
    private String classStr;
    //关联学生id，逗号分隔
    private String affiliate;
    /**
     * The list form of the links; affiliate above keeps the raw comma-separated ids, so both can
     * be present together.
     */
    private List<AffiliateUserVo> affiliates;
}
