/*
 * Seewo SDK parameter for a parent's note to a child. It nests requestBody then query, and the
 * nested builders fill it before HomeSchoolServiceSendNoteToKidRequest wraps it.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoParam;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 希沃：家长给孩子发送留言
 */
@Data
public class HomeSchoolServiceSendNoteToKidParam extends SeewoParam {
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
        private String senderPhone;
        private String studentCode;
        private Integer type;
        private String content;
        private Integer autoRegister;
    }
}
