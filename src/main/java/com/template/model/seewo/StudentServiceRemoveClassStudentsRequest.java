/*
 * Binds the class-removal parameter to StudentServiceRemoveClassStudentsResult in SeewoRequest;
 * the constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：从班级移除学生
 */
public class StudentServiceRemoveClassStudentsRequest extends SeewoRequest<StudentServiceRemoveClassStudentsParam, StudentServiceRemoveClassStudentsResult> {
    public StudentServiceRemoveClassStudentsRequest(StudentServiceRemoveClassStudentsParam param) {
        super(param);
    }
}
