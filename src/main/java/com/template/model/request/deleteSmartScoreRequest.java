/*
 * Batch score deletion request; validation rejects a null or empty ids list.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/** 批量删除成绩 */
@Data
public class deleteSmartScoreRequest {
    @NotEmpty(message = "成绩id不能为空")
    private List<Integer> ids;
}
