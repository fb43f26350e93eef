/*
 * Request body for creating a user. It covers a subset of SmartUser columns and leaves out id,
 * ship, the push and cancel flags, the outside identifiers and deleted. identityId is the only
 * required field.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/** 新增用户 */
@Data
public class insertSmartUserRequest {
    private Integer timeGroupId;
    private String cardNo;
    private String name;
    @NotNull(message = "用户身份不能为空")
    private Integer identityId;
    private String idCard;
    private Integer sexId;
    private Integer departmentId;
    private String headImage;
    private String grade;
    private String college;
    private String speciality;
    private Integer schoolClass;
    private String campus;
    private String dormitoryNumber;
    private String phone;
    //家长关联的学生id
    private List<String> affiliate;
    private String title;
    private String address;
    private String nation;
    private String ofStudent;
    private String graduate;
    private Integer duties;
}
