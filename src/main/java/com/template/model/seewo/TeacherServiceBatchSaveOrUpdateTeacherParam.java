/*
 * Seewo SDK parameter to add or update teachers in bulk. requestBody wraps a batch query naming
 * the school and listing the teachers.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃：批量新增或更新老师
 */
@Data
public class TeacherServiceBatchSaveOrUpdateTeacherParam extends SeewoParam {
    private JSONRequestBody requestBody;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class JSONRequestBody {
        private SaveOrUpdateTeacherBatchQuery query;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SaveOrUpdateTeacherBatchQuery {
        private String appId;
        private String schoolUid;
        private List<SaveOrUpdateTeacherQuery> teachers;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SaveOrUpdateTeacherQuery {
        private String account;
        private String name;
        private String accountType;
        private String teacherCode;
        private String photoUrl;
    }
}
