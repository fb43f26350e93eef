// Stand-in for the Seewo open-platform Java SDK (not served by any registry): written from the callers in
// com.template.controller and com.template.model.seewo; it keeps the school's data in memory (see SeewoStore).
package com.seewo.open.sdk;

import com.seewo.open.sdk.auth.Account;

/**
 * 希沃客户端：每个请求都由进程内共享的 SeewoStore 按其状态作答
 */
public class DefaultSeewoClient implements SeewoClient {

    public DefaultSeewoClient(Account account) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R extends SeewoResult> R invoke(SeewoRequest<?, R> request) {
        return (R) SeewoStore.answer(request.getParam());
    }
}
