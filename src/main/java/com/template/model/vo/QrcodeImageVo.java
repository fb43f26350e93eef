/*
 * QR code payload that can compute and verify an HMAC-SHA256 signature over its own fields.
 */
package com.template.model.vo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.Data;

/** 二维码数据（type：1 用户码，2 访客码；sign：本程序以 qrcode.secret 对其余各项的 HMAC-SHA256 签名） */
@Data
public class QrcodeImageVo {
    private Integer id;
    private Integer type;
    private String phone;
    private String timestamp;
    private String sign;

    /** 以密钥对 id、type、phone、timestamp 计算签名 */
    public String signWith(String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The fields are joined with "|": id 7, type 1, phone p and timestamp t give
            // "7|1|p|t", and a null field becomes "null". The result is 64 lowercase hex
            // characters.
            return HexFormat.of().formatHex(mac.doFinal((id + "|" + type + "|" + phone + "|" + timestamp).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 签名是否由该密钥签发 */
    public boolean signedWith(String secret) {
        // A null sign never matches. MessageDigest.isEqual compares the whole arrays rather than
        // stopping at the first differing byte.
        return sign != null && MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8), signWith(secret).getBytes(StandardCharsets.UTF_8));
    }
}
