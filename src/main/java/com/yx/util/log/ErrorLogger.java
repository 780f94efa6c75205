/*
 * Logs an error-prefixed message under the SDK tag through Logger2, so it is silenced along with
 * the other SDK logs.
 */
package com.yx.util.log;

import com.yx.common.SdkConfig;
import com.yx.util.Logger2;

/**
 * 接口参数错误等问题的日志
 */
public class ErrorLogger {

	public static void log(String msg) {
		Logger2.error(SdkConfig.logTagSdk, "error: " + msg);
	}
}
