/*
 * Seewo SDK parameter to remove student-parent links by condition, with requestBody wrapping a
 * query that names the school.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 希沃：按条件解除学生与家长的关联
 */
@Data
public class ParentServiceRemoveStudentParentConditionParam extends SeewoParam {
    private JSONRequestBody requestBody;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class JSONRequestBody {
        private ThirdRemoveStudentParentQuery query;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ThirdRemoveStudentParentQuery {
        private String appId;
        private String schoolUid;
        private List<String> studentCodes;
        private List<String> parentPhones;
    }
}
