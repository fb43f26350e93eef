/*
 * Seewo SDK parameter to add or update parents in bulk. requestBody wraps a query that names the
 * school and lists students, each with its own list of parents, so one call can cover many
 * students.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃：批量新增或更新学生家长
 */
@Data
public class ParentServiceBatchSaveOrUpdateParentsParam extends SeewoParam {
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
        private List<StudentParentsItem> studentParents;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class StudentParentsItem {
        private String studentCode;
        private List<ParentsItem> parents;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ParentsItem {
        private String name;
        private String phone;
        private Integer index;
    }
}
