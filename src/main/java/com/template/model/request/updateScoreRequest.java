/*
 * Edit-score request: all insertScoreRequest fields plus a required id. Equality includes the
 * parent's fields.
 */
package com.template.model.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** 编辑成绩 */
@Data
@EqualsAndHashCode(callSuper = true)
public class updateScoreRequest extends insertScoreRequest {
    @NotNull(message = "成绩id不能为空")
    private Integer id;
}
