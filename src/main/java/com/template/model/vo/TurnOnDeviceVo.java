/*
 * Reply to a gate scan carrying resultcode, a message and an actionName.
 */
package com.template.model.vo;

import lombok.Data;

/** 开闸应答（resultcode：1 成功，2 失败） */
@Data
public class TurnOnDeviceVo {
    private Integer resultcode;
    private String message;
    private String actionName;
}
