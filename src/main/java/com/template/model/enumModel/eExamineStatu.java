/*
 * Review decisions as integer codes: 1 to agree and 2 to refuse.
 */
package com.template.model.enumModel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 审核操作 */
@Getter
@AllArgsConstructor
public enum eExamineStatu {
    Agree(1),   //同意
    Refused(2); //拒绝

    private final int value;
}
