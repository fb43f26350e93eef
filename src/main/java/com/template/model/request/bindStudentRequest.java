/*
 * Parent-binds-student request. Only userId is validated; the student is described by name, cardNo
 * and idCard.
 */
package com.template.model.request;

import javax.validation.constraints.NotNull;

import lombok.Data;

/** 家长绑定已有学生 */
@Data
public class bindStudentRequest {
    @NotNull(message = "用户id不能为空")
    private Integer userId;
    //学生姓名、学号、身份证号
    private String name;
    private String cardNo;
    private String idCard;
}
