// Stand-in for the Seewo open-platform Java SDK (not served by any registry): written from the callers in
// com.template.controller and com.template.model.seewo; it keeps the school's data in memory (see SeewoStore).
package com.seewo.open.sdk;

import lombok.Getter;
import lombok.ToString;

/**
 * 请求基类：P 为参数类型，R 为该接口的返回类型
 */
@Getter
@ToString
public abstract class SeewoRequest<P extends SeewoParam, R extends SeewoResult> {
    private final P param;

    protected SeewoRequest(P param) {
        this.param = param;
    }
}
