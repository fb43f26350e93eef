/*
 * Edit-user request: all insertSmartUserRequest fields plus a required id. Equality includes the
 * parent's fields.
 */
package com.template.model.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** 修改用户 */
@Data
@EqualsAndHashCode(callSuper = true)
public class updateSmartUserRequest extends insertSmartUserRequest {
    @NotNull(message = "用户id不能为空")
    private Integer id;
}
