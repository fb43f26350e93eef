/*
 * Binds the teacher save parameter to TeacherServiceBatchSaveOrUpdateTeacherResult in
 * SeewoRequest; the constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：批量新增或更新老师
 */
public class TeacherServiceBatchSaveOrUpdateTeacherRequest extends SeewoRequest<TeacherServiceBatchSaveOrUpdateTeacherParam, TeacherServiceBatchSaveOrUpdateTeacherResult> {
    public TeacherServiceBatchSaveOrUpdateTeacherRequest(TeacherServiceBatchSaveOrUpdateTeacherParam param) {
        super(param);
    }
}
