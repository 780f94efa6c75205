package com.yx.common;

/** Log tag used by the callback screen; the same value as SdkConfig.logTagSdk. */
public class LogTag {
	public static String logTagSdk = SdkConfig.logTagSdk;
}
