/*
 * String helpers: an emptiness test and an MD5 hex digest.
 */
package com.raldazo.jnlibs.utils;

import java.security.MessageDigest;

/**
 * 字符串工具类
 */
public class JnTextUtils {

    /**
     * 是否为null或空字符串
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * MD5摘要，小写十六进制
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 before hashing, so the same text always gives the same
            // digest. A null str throws here, and the catch below rethrows that as a
            // RuntimeException.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0–255, and %02x pads to two digits, so the
                // 16 digest bytes always give 32 lowercase characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
