/*
 * Returns the network state code from NetworkUtils.getNetType, falling back to the SDK's stored
 * context when none is passed, and to 0 when neither exists.
 */
package com.yx.utils;

import android.content.Context;

import com.yx.common.SdkConfig;
import com.yx.util.NetworkUtils;

/**
 * 设备网络状态：0 无网络, 1 WIFI, 2 移动网络（context 为空时用 SDK 的应用上下文）
 */
public class DeviceIdUtils {

	public static int getNetType(Context context) {
		Context ctx = context != null ? context : SdkConfig.getInstance().getContext();
		if (ctx == null) {
			return 0;
		}
		return NetworkUtils.getNetType(ctx);
	}
}
