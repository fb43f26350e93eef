// Stand-in for the Seewo open-platform Java SDK (not served by any registry): written from the callers in
// com.template.controller and com.template.model.seewo; it keeps the school's data in memory (see SeewoStore).
package com.seewo.open.sdk;

/**
 * 希沃开放平台客户端
 */
public interface SeewoClient {
    <R extends SeewoResult> R invoke(SeewoRequest<?, R> request);
}
