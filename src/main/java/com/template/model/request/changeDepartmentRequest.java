/*
 * Batch department change; userIds must be non-null but may be empty, and departmentId has no
 * constraint.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/** 批量修改人员所属部门 */
@Data
public class changeDepartmentRequest {
    @NotNull(message = "用户id不能为空")
    private List<Integer> userIds;
    private Integer departmentId;
}
