/*
 * Thin wrappers that hand work to TimeExchange: getTime formats the current moment with a fixed
 * seconds-precision pattern, and StringToDate passes both arguments through unchanged.
 */
package com.template.common.utils;

import java.util.Date;

/**
 * 时间转换工具（yyyy-MM-dd HH:mm:ss 文本）
 */
public class TimeExchange2 {

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String getTime() {
        return TimeExchange.DateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static Date StringToDate(String str, String pattern) {
        return TimeExchange.StringToDate(str, pattern);
    }
}
