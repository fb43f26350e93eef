/*
 * Seewo SDK parameter to save many students into one class. requestBody wraps a query naming the
 * school and class and listing the students.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃：班级批量保存学生
 */
@Data
public class StudentServiceBatchSaveClassStudentsParam extends SeewoParam {
    private JSONRequestBody requestBody;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class JSONRequestBody {
        private StudentSaveQuery query;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class StudentSaveQuery {
        private String appId;
        private String schoolUid;
        private String classUid;
        private List<StudentInfo> students;
        //学生编号已存在时覆盖
        private Boolean inPlaceOld;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class StudentInfo {
        private String studentName;
        private String studentCode;
        private Integer gender;
        private String phone;
    }
}
