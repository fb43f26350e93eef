/*
 * Binds TeacherServiceBatchRemoveClassMastersParam to its result type in SeewoRequest; the
 * constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：批量移除班主任
 */
public class TeacherServiceBatchRemoveClassMastersRequest extends SeewoRequest<TeacherServiceBatchRemoveClassMastersParam, TeacherServiceBatchRemoveClassMastersResult> {
    public TeacherServiceBatchRemoveClassMastersRequest(TeacherServiceBatchRemoveClassMastersParam param) {
        super(param);
    }
}
