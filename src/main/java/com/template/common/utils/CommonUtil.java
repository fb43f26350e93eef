/*
 * Collects stateless static helpers. They build the code/msg result map, turn a pipe-delimited
 * description plus a servlet request into a SmartDataSourceLog, match whole strings against a
 * regex, extract the first run of digits from text, and hash text with MD5 into upper-case hex.
 */
package com.template.common.utils;

import com.template.model.pojo.SmartDataSourceLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * 通用工具类
 */
public class CommonUtil {

    /** 返回 code/msg 结构（code 原样保存：调用方按引用比较 "0"/"1"） */
    public static Map<String, Object> getReturnMap(String code, Object msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    /** 生成操作日志，info 格式：描述|菜单|动作|类型 */
    public static SmartDataSourceLog generateLog(String info, HttpServletRequest request) {
        // The limit of 4 keeps any further pipes inside the last part: "a|b|c|d|e" gives type
        // "d|e", while "a|b" gives menu "b" and null action and type. A null info throws
        // NullPointerException.
        String[] parts = info.split("\\|", 4);
        SmartDataSourceLog log = new SmartDataSourceLog();
        log.setLogDescription(parts[0]);
        log.setLogMenu(parts.length > 1 ? parts[1] : null);
        log.setLogAction(parts.length > 2 ? parts[2] : null);
        log.setLogType(parts.length > 3 ? parts[3] : null);
        log.setLogIp(request.getRemoteAddr());
        log.setLogActionStatus(0);
        log.setLogCreateTime(new Date());
        return log;
    }

    /** 字符串是否完全匹配正则 */
    public static boolean checkStrByRegx(String regex, String str) {
        // Pattern.matches requires the whole string to match, so \d+ rejects "12a".
        return str != null && Pattern.matches(regex, str);
    }

    /** 取字符串中的数字（"5分钟" → "5"），没有数字时返回 null */
    public static String getNumberFromString(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(str);
        // Only the first run of ASCII digits is returned: "a12b34" gives "12".
        return matcher.find() ? matcher.group() : null;
    }

    /** MD5 签名，32 位大写十六进制 */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X prints each byte as two upper-case hex digits and treats negative bytes as
                // unsigned, so -1 becomes FF and the 16 digest bytes become 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
