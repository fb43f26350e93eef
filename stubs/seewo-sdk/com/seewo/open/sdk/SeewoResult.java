// Stand-in for the Seewo open-platform Java SDK (not served by any registry): written from the callers in
// com.template.controller and com.template.model.seewo; it keeps the school's data in memory (see SeewoStore).
package com.seewo.open.sdk;

import lombok.Data;

/**
 * 返回基类：code 成功为 000000，message 成功为 success，失败为错误信息
 */
@Data
public abstract class SeewoResult {
    private String code;
    private String message;
}
