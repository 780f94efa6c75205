/*
 * Decodes a decompressed body as UTF-8 text; a null array yields an empty string.
 */
package com.yx.common.codec;

import java.nio.charset.Charset;

/**
 * 服务端压缩包体（解压后）的文本解码：UTF-8。
 */
public class BodyCodec {

	public static String decode(byte[] data) {
		if (data == null) {
			return "";
		}
		return new String(data, Charset.forName("UTF-8"));
	}
}
