package com.yx.common.crypto;

import java.nio.charset.Charset;

/**
 * 包体加密。本 SDK 发送的包都不设包头 enc（读作 0，不加密），包体为 UTF-8 文本。
 */
public class Encryptor {

	public static byte[] encrypt(int enc, String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}
}
