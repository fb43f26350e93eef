/*
 * Binds TeacherServiceBatchSetClassMastersParam to its result type in SeewoRequest; the
 * constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：批量设置班主任
 */
public class TeacherServiceBatchSetClassMastersRequest extends SeewoRequest<TeacherServiceBatchSetClassMastersParam, TeacherServiceBatchSetClassMastersResult> {
    public TeacherServiceBatchSetClassMastersRequest(TeacherServiceBatchSetClassMastersParam param) {
        super(param);
    }
}
