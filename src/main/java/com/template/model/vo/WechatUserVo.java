/*
 * User detail view holding every SmartUser column except ship and deleted, plus departmentName and
 * affiliateName for display next to the raw ids.
 */
package com.template.model.vo;

import lombok.Data;

/** 用户详细信息 */
@Data
public class WechatUserVo {
    private Integer id;
    private String cardNo;
    private Integer timeGroupId;
    private String name;
    private Integer identityId;
    private String idCard;
    private Integer sexId;
    private Integer departmentId;
    private String departmentName;
    private String headImage;
    private String grade;
    private String college;
    private String speciality;
    private Integer schoolClass;
    private String campus;
    private String dormitoryNumber;
    private String phone;
    /**
     * This keeps the comma-separated String form used by SmartUser, not the list form of
     * insertSmartUserRequest.
     */
    private String affiliate;
    private String affiliateName;
    private String title;
    private String address;
    private String nation;
    private String ofStudent;
    private String graduate;
    private Integer duties;
    private Integer isPush;
    private Integer isCancel;
    private String openId;
    private String xOpenId;
    private String gzhOpenId;
    private String xwStudentUid;
    private String bsStudentNo;
    private String xwTeacherCode;
    private String bsStaffCode;
}
