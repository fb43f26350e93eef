/*
 * Formats and parses dates in the JVM default time zone and produces second-based Unix timestamps
 * as strings. A new SimpleDateFormat is created on every call, so no instance of that
 * non-thread-safe class is shared.
 */
package com.template.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具
 */
public class TimeExchange {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** 当前 10 位秒级时间戳（百胜接口的 timestamp） */
    public static String DateNowTimeStamo() {
        // Dividing milliseconds by 1000 truncates to whole seconds, which gives 10 digits for
        // current dates.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 当前 10 位秒级时间戳（二维码的 timestamp） */
    public static String getTime() {
        return DateNowTimeStamo();
    }

    /** 时刻，HH:mm */
    public static String getTime(Date date) {
        return DateToString(date, "HH:mm");
    }

    public static String getYear(Date date) {
        return DateToString(date, "yyyy");
    }

    public static String getMonth(Date date) {
        // Single-letter M and d drop leading zeros: 5 May gives "5" and "5", not "05".
        return DateToString(date, "M");
    }

    public static String getDay(Date date) {
        return DateToString(date, "d");
    }

    public static String DateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** 按格式解析，格式不对时抛出 IllegalArgumentException */
    public static Date StringToDate(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(str);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("时间格式错误：" + str);
        }
    }

    /** 当天结束时刻，yyyy-MM-dd 23:59:59 */
    public static String getEndOfDayStr(Date date) {
        return DateToString(date, "yyyy-MM-dd") + " 23:59:59";
    }

    /** 加若干小时，yyyy-MM-dd HH:mm:ss */
    public static String TimeDesH(Date date, int hours) {
        // The long literal keeps the product in long range; 2 hours add 7,200,000 milliseconds.
        return DateToString(new Date(date.getTime() + hours * 3600_000L), FULL);
    }

    /** 10 位秒级时间戳加若干分钟，yyyy-MM-dd HH:mm:ss */
    public static String TimeRangeI10(String timestamp, int minutes) {
        // The minutes are added in seconds before converting to milliseconds: "1700000000" plus 5
        // minutes becomes 1700000300 seconds, then times 1000. Non-numeric text throws
        // NumberFormatException.
        return DateToString(new Date((Long.parseLong(timestamp.trim()) + minutes * 60L) * 1000), FULL);
    }

    /** 中文日期时间，如 2024年5月1日 09:30 */
    public static String chineseDateTime(Date date) {
        return DateToString(date, "yyyy年M月d日 HH:mm");
    }
}
