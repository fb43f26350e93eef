/*
 * Request body holding the user ids to remove from warning push.
 */
package com.template.model.dto;

import java.util.List;

import lombok.Data;

/** 删除预警可推送用户 */
@Data
public class WarningDeletePushDto {
    private List<Integer> userIds;
}
