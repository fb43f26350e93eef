/*
 * Binds the note parameter to HomeSchoolServiceSendNoteToKidResult in SeewoRequest; the
 * constructor only hands the parameter to super.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.SeewoRequest;

/**
 * 希沃请求：家长给孩子发送留言
 */
public class HomeSchoolServiceSendNoteToKidRequest extends SeewoRequest<HomeSchoolServiceSendNoteToKidParam, HomeSchoolServiceSendNoteToKidResult> {
    public HomeSchoolServiceSendNoteToKidRequest(HomeSchoolServiceSendNoteToKidParam param) {
        super(param);
    }
}
