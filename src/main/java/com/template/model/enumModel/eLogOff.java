/*
 * Account deregistration states with their stored numeric values, 0 and 1.
 */
package com.template.model.enumModel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 账号注销状态 */
@Getter
@AllArgsConstructor
public enum eLogOff {
    Unlogout(0), //未注销
    Logout(1);   //已注销

    private final int value;
}
