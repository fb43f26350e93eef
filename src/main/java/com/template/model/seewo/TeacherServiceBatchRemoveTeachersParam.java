/*
 * Seewo SDK parameter to delete teachers in bulk, with requestBody wrapping a query for one
 * school.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃：批量删除老师
 */
@Data
public class TeacherServiceBatchRemoveTeachersParam extends SeewoParam {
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
        private List<String> phones;
    }
}
