/*
 * Fetches a URL over HTTP and returns the whole body Base64-encoded. Every failure becomes an
 * empty string, whether it is a null or empty address, a malformed or non-HTTP URL, a timeout, an
 * error status or a read error.
 */
package com.template.common.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * 图片工具
 */
public class imageUtils {

    /** 下载图片地址的内容并转成 Base64；地址为空或下载失败时返回空串 */
    public static String getBase64Url(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeouts bound the wait: 3 s to connect and 10 s between reads, but the full
            // body is still held in memory.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return Base64.getEncoder().encodeToString(in.readAllBytes());
            } finally {
                // This runs after the stream is closed, so the connection is released even when
                // reading throws.
                conn.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
