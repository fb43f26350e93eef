/*
 * Seewo SDK result for removing head teachers in bulk; responseBody holds only a code and message.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 希沃返回：批量移除班主任
 */
@Data
public class TeacherServiceBatchRemoveClassMastersResult extends SeewoResult {
    private ResponseBody responseBody;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseBody {
        private String code;
        private String message;
    }
}
