/*
 * @NotNull rejects a missing list but still accepts an empty one.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/** 批量操作用户 */
@Data
public class useridsRequest {
    @NotNull(message = "用户id不能为空")
    private List<Integer> userIds;
}
