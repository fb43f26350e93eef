/*
 * Seewo SDK result for removing class students; responseBody holds only a code and message.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 希沃返回：从班级移除学生
 */
@Data
public class StudentServiceRemoveClassStudentsResult extends SeewoResult {
    private ResponseBody responseBody;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseBody {
        private String code;
        private String message;
    }
}
