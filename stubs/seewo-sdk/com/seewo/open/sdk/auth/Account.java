// Stand-in for the Seewo open-platform Java SDK (not served by any registry): written from the callers in
// com.template.controller and com.template.model.seewo; it keeps the school's data in memory (see SeewoStore).
package com.seewo.open.sdk.auth;

/**
 * 希沃开放平台账号
 */
public class Account {

    public Account(String appId, String secret) {
    }
}
