/*
 * Booking request for other visitors. The respondent is given only by name and phone; userId and
 * visitorTime are required.
 */
package com.template.model.request;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/** 其他访客预约 */
@Data
public class otherAppointmentRequest {
    @NotNull(message = "用户id不能为空")
    private Integer userId;
    private String userName;
    private String userPhone;
    private String userCard;
    private Integer peerNum;
    private String carNum;
    private String visitReason;
    //到访时间 yyyy-MM-dd HH:mm:ss
    @NotBlank(message = "到访时间不能为空")
    private String visitorTime;
    private String respondentName;
    private String respondentPhone;
}
