/*
 * Seewo SDK parameter to update one student's details, with requestBody wrapping the query.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 希沃：更新学生信息
 */
@Data
public class StudentServiceUpdateStudentInfoParam extends SeewoParam {
    private RequestBody requestBody;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class RequestBody {
        private Query query;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Query {
        private String appId;
        private String schoolUid;
        private String studentUid;
        private String studentCode;
        private String studentName;
    }
}
