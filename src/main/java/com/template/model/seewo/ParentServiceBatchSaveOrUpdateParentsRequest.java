/*
 * Binds the bulk parent parameter to ParentServiceBatchSaveOrUpdateParentsResult in SeewoRequest;
 * the constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：批量新增或更新学生家长
 */
public class ParentServiceBatchSaveOrUpdateParentsRequest extends SeewoRequest<ParentServiceBatchSaveOrUpdateParentsParam, ParentServiceBatchSaveOrUpdateParentsResult> {
    public ParentServiceBatchSaveOrUpdateParentsRequest(ParentServiceBatchSaveOrUpdateParentsParam param) {
        super(param);
    }
}
