/*
 * Binds the student-update parameter to StudentServiceUpdateStudentInfoResult in SeewoRequest; the
 * constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：更新学生信息
 */
public class StudentServiceUpdateStudentInfoRequest extends SeewoRequest<StudentServiceUpdateStudentInfoParam, StudentServiceUpdateStudentInfoResult> {
    public StudentServiceUpdateStudentInfoRequest(StudentServiceUpdateStudentInfoParam param) {
        super(param);
    }
}
