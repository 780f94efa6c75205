package com.yx.common;

/** Log tag used by the call screens; the same value as SdkConfig.logTagSdk. */
public class UxinSdkConfig {
	public static String logTagSdk = SdkConfig.logTagSdk;
}
