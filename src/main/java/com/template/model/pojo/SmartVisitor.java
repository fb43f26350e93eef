/*
 * MyBatis-Plus entity for table smart_visitor, one visit booking. It records who booked, whom they
 * visit, the visit window, the approval status and the related codes. The booker's and
 * respondent's names and phones are stored on the row, not only referenced by id.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 访客预约记录
 */
@Data
@TableName("smart_visitor")
public class SmartVisitor {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /** 预约人id */
    private Integer userId;
    private String userName;
    private String userPhone;
    /** 预约人证件号 */
    private String userNumber;
    /** 同行人数 */
    private Integer peerNum;
    private String carNum;
    private String visitReason;
    /** 审核状态（eApproveStatu） */
    private Integer statu;
    /**
     * visitorTime and visitorDeadline bound the visit, both as java.util.Date.
     */
    private Date visitorTime;
    private Date visitorDeadline;
    /** 受访人id */
    private Integer respondent;
    /** 受访学生学号 */
    private String responcode;
    private String respondentName;
    private String respondentPhone;
    private Integer departmentId;
    /** 访客类型（eVisitorType） */
    private Integer visitorType;
    /** 访客码 */
    private String visitorCode;
    /** 停车场预约单号 */
    private String bsOrderNo;
    private Date createTime;
}
