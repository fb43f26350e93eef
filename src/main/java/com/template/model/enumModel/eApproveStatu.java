/*
 * Visitor approval states, each carrying the integer code exposed through Lombok's getValue().
 */
package com.template.model.enumModel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 访客记录审批状态 */
@Getter
@AllArgsConstructor
public enum eApproveStatu {
    Audit(1),   //待审核
    Pushed(2),  //已通过
    Refused(3); //已拒绝

    private final int value;
}
