/*
 * Seewo SDK parameter to remove students from a class, with requestBody wrapping the query.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃：从班级移除学生
 */
@Data
public class StudentServiceRemoveClassStudentsParam extends SeewoParam {
    private JSONRequestBody requestBody;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class JSONRequestBody {
        private UnbindStudentQuery query;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UnbindStudentQuery {
        private String appId;
        private String schoolUid;
        private String classUid;
        private List<String> studentCodes;
    }
}
