/*
 * Binds the class-student save parameter to StudentServiceBatchSaveClassStudentsResult in
 * SeewoRequest; the constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：班级批量保存学生
 */
public class StudentServiceBatchSaveClassStudentsRequest extends SeewoRequest<StudentServiceBatchSaveClassStudentsParam, StudentServiceBatchSaveClassStudentsResult> {
    public StudentServiceBatchSaveClassStudentsRequest(StudentServiceBatchSaveClassStudentsParam param) {
        super(param);
    }
}
