/*
 * A synchronized static counter keeps issued ids strictly increasing within one process, because
 * each call returns at least the previous id plus one.
 */
package com.template.common.utils;

/**
 * 生成整型主键：秒级时间（模 1 亿）× 20 起步、进程内递增，始终小于 Integer.MAX_VALUE
 * （每秒平均不超过 20 个时重启后也不会与之前的重复）
 */
public class UUIDUtil {
    private static long last;

    public static synchronized long generateID() {
        long base = System.currentTimeMillis() / 1000 % 100_000_000L * 20;
        last = Math.max(last + 1, base);
        return last;
    }
}
