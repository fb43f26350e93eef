/*
 * Seewo SDK result for updating a student; responseBody holds only a code and message.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 希沃返回：更新学生信息
 */
@Data
public class StudentServiceUpdateStudentInfoResult extends SeewoResult {
    private ResponseBody responseBody;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseBody {
        private String code;
        private String message;
    }
}
