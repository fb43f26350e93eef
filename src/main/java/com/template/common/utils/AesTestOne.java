/*
 * Encrypts and decrypts strings with AES for an external access-control interface. Each public
 * method builds a fresh cipher through cipher(), so a value decrypts only with the same secret
 * string it was encrypted with, and encrypt emits the Base64 text that decrypt expects.
 */
package com.template.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 百胜门禁接口的 data 加解密：AES/ECB/PKCS5Padding，
 * 密钥为 appSecret（UTF-8）的 MD5 摘要（16 字节），密文为 Base64 文本
 */
public class AesTestOne {

    public static String encrypt(String content, String secret) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, secret).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String decrypt(String content, String secret) throws Exception {
        // Malformed Base64 makes the decoder throw IllegalArgumentException. A wrong secret or
        // damaged ciphertext typically fails the padding check with BadPaddingException.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.getDecoder().decode(content));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String secret) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
