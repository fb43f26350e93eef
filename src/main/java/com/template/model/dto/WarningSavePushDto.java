/*
 * Request body holding the user ids to add for warning push.
 */
package com.template.model.dto;

import java.util.List;

import lombok.Data;

/** 添加预警可推送用户 */
@Data
public class WarningSavePushDto {
    private List<Integer> userIds;
}
