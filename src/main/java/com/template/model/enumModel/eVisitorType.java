/*
 * Appointment kinds as integer codes: 1 for parents and 2 for anyone else.
 */
package com.template.model.enumModel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 预约类型 */
@Getter
@AllArgsConstructor
public enum eVisitorType {
    Parent(1), //家长预约
    Other(2);  //其他预约

    private final int value;
}
