/*
 * Seewo SDK result for saving teachers in bulk: code, message and a data list.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃返回：批量新增或更新老师
 */
@Data
public class TeacherServiceBatchSaveOrUpdateTeacherResult extends SeewoResult {
    private ResponseBody responseBody;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseBody {
        private String code;
        private String message;
        private List<TeacherData> data;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TeacherData {
        private String teacherCode;
    }
}
