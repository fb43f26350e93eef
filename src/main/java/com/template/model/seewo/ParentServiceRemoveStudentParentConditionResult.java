/*
 * Seewo SDK result for removing student-parent links.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 希沃返回：按条件解除学生与家长的关联
 */
@Data
public class ParentServiceRemoveStudentParentConditionResult extends SeewoResult {
    private ResponseBody responseBody;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseBody {
        private RemoveResult result;
    }

    /**
     * The sibling result classes keep code and message directly on ResponseBody, but here they sit
     * one level deeper, under responseBody.result.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class RemoveResult {
        private String code;
        private String message;
    }
}
