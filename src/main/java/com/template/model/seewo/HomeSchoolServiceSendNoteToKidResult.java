package com.template.model.seewo;

import com.seewo.open.sdk.SeewoResult;

/**
 * 希沃返回：家长给孩子发送留言（只看 message：success 为成功）
 */
public class HomeSchoolServiceSendNoteToKidResult extends SeewoResult {
}
