/*
 * Binds the link-removal parameter to ParentServiceRemoveStudentParentConditionResult in
 * SeewoRequest; the constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：按条件解除学生与家长的关联
 */
public class ParentServiceRemoveStudentParentConditionRequest extends SeewoRequest<ParentServiceRemoveStudentParentConditionParam, ParentServiceRemoveStudentParentConditionResult> {
    public ParentServiceRemoveStudentParentConditionRequest(ParentServiceRemoveStudentParentConditionParam param) {
        super(param);
    }
}
