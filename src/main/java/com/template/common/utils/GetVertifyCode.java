/*
 * Builds numeric codes of the requested length, drawing each digit from 0 to 9 with a shared
 * SecureRandom, so leading zeros are kept.
 */
package com.template.common.utils;

import java.security.SecureRandom;

/**
 * 验证码工具
 */
public class GetVertifyCode {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 指定位数的随机数字码 */
    public static String getRandomNumCode(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
