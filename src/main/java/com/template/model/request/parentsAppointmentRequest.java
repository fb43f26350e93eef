/*
 * Parent booking request: one visitor, one arrival time and a list of students to visit. userId
 * and visitorTime are required; the students list itself is not validated.
 */
package com.template.model.request;

import com.template.model.vo.AffiliateUserVo;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/** 家长预约 */
@Data
public class parentsAppointmentRequest {
    @NotNull(message = "用户id不能为空")
    private Integer userId;
    //受访学生
    private List<AffiliateUserVo> students;
    //到访时间 yyyy-MM-dd HH:mm:ss
    @NotBlank(message = "到访时间不能为空")
    private String visitorTime;
    private Integer peerNum;
    private String visitReason;
}
