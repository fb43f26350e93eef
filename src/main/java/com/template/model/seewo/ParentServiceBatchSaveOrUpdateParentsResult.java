/*
 * Seewo SDK result for the bulk parent save; responseBody holds only a code and message, with no
 * per-parent data returned.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 希沃返回：批量新增或更新学生家长
 */
@Data
public class ParentServiceBatchSaveOrUpdateParentsResult extends SeewoResult {
    private ResponseBody responseBody;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseBody {
        private String code;
        private String message;
    }
}
