/*
 * Booking row for paging: the SmartVisitor columns except userNumber, responcode, departmentId and
 * bsOrderNo.
 */
package com.template.model.vo;

import java.util.Date;

import lombok.Data;

/** 预约分页数据 */
@Data
public class VisitorPageVo {
    private Integer id;
    private Integer userId;
    private String userName;
    private String userPhone;
    private Integer peerNum;
    private String carNum;
    private String visitReason;
    private Integer respondent;
    private String respondentName;
    private String respondentPhone;
    /**
     * Times stay java.util.Date here, so their text format depends on how the response is
     * serialized.
     */
    private Date visitorTime;
    private Date visitorDeadline;
    private Integer visitorType;
    private Integer statu;
    private String visitorCode;
    private Date createTime;
}
