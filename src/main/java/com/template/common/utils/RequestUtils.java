/*
 * Sends a JSON body by HTTP POST and returns the response body as UTF-8 text, even when the server
 * answers with an error status.
 */
package com.template.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 请求工具
 */
public class RequestUtils {

    /**
     * 以 JSON 请求体发起 POST，返回响应体（出错时返回错误响应体）
     */
    public static String httpPost(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connecting may take up to 10 seconds and each read up to 30 seconds before a
            // SocketTimeoutException is thrown.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Statuses of 400 and above read the error stream, so a 404 or 500 returns its body
            // instead of throwing. When that stream is absent, an empty string is returned.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            try (InputStream body = in) {
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
