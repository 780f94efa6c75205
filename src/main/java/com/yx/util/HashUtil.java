/*
 * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex characters. Null text or any other
 * failure gives an empty string.
 */
package com.yx.util;

import java.security.MessageDigest;

/**
 * 签名摘要：UTF-8 文本的 MD5，小写十六进制
 */
public class HashUtil {

	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff makes the byte unsigned, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
