// Stand-in for the Seewo open-platform Java SDK (not served by any registry): written from the callers in
// com.template.controller and com.template.model.seewo; it keeps the school's data in memory (see SeewoStore).
package com.seewo.open.sdk;

/**
 * 请求参数基类（各接口的 XxxParam 继承它）
 */
public abstract class SeewoParam {
}
