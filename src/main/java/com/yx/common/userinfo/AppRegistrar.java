/*
 * Registers the host app by storing its context and appKey in SdkConfig and passing all three
 * values to AppEnvironment. It then logs the app name.
 */
package com.yx.common.userinfo;

import android.content.Context;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.util.Logger2;

/**
 * 注册宿主应用：保存应用上下文、应用名和 appKey，之后 SDK 视为已初始化。
 */
public class AppRegistrar {

	public static void register(Context context, String appName, String appKey) {
		SdkConfig.getInstance().setContext(context);
		SdkConfig.appKey = appKey;
		AppEnvironment.getInstance().register(context, appName, appKey);
		Logger2.info(SdkConfig.logTagSdk, "register app " + appName);
	}
}
