/*
 * Binds the teacher-removal parameter to TeacherServiceBatchRemoveTeachersResult in SeewoRequest;
 * the constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：批量删除老师
 */
public class TeacherServiceBatchRemoveTeachersRequest extends SeewoRequest<TeacherServiceBatchRemoveTeachersParam, TeacherServiceBatchRemoveTeachersResult> {
    public TeacherServiceBatchRemoveTeachersRequest(TeacherServiceBatchRemoveTeachersParam param) {
        super(param);
    }
}
