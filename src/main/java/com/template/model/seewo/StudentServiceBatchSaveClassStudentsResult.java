/*
 * Seewo SDK result for saving class students: code, message and a list of returned entries.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃返回：班级批量保存学生
 */
@Data
public class StudentServiceBatchSaveClassStudentsResult extends SeewoResult {
    private ResponseBody responseBody;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseBody {
        private String code;
        private String message;
        private List<StudentData> data;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class StudentData {
        private String userUid;
    }
}
