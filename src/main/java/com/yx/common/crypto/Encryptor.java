package com.yx.common.crypto;

import com.yx.common.SdkConfig;
import com.yx.util.Logger2;

import java.nio.charset.Charset;

/**
 * 包体加密。包头 enc 为 0 表示不加密，包体为 UTF-8 文本；本 SDK 发送的包都用 0，
 * 其他方式不支持，按不加密发送并记日志。
 */
public class Encryptor {

	public static final int ENC_NONE = 0;

	public static byte[] encrypt(int enc, String text) {
		if (enc != ENC_NONE) {
			Logger2.error(SdkConfig.logTagSdk, "unsupported enc=" + enc + ", sent as plain text");
		}
		return text.getBytes(Charset.forName("UTF-8"));
	}
}
