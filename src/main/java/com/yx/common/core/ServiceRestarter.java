/*
 * Starts the connection service: start skips the work while TcpConnectionManager reports a live
 * connection, while restart always sends the start action to USDKConnectionService.
 */
package com.yx.common.core;

import android.content.Context;
import android.content.Intent;

import com.yx.common.SdkConfig;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.service.USDKConnectionService;
import com.yx.util.Logger2;

/**
 * 拉起长连接服务 USDKConnectionService。每次 onStartCommand 都会把 ac 推给核心服务，
 * 核心服务重新获取 CS 地址并重建 TCP 连接。
 */
public class ServiceRestarter {

	/** 连接不在时才拉起服务，连接正常时什么都不做（拨号前调用） */
	public static void start(Context context) {
		if (TcpConnectionManager.getInstance().isConnected()) {
			return;
		}
		restart(context);
	}

	/** 无条件拉起服务，用当前 token 重新取 CS 地址并连接（登录、心跳发现断线时调用） */
	public static void restart(Context context) {
		if (context == null) {
			context = SdkConfig.getInstance().getContext();
		}
		if (context == null) {
			// With neither a passed nor a stored context the restart is only logged.
			Logger2.error(SdkConfig.logTagSdk, "restart service: no context");
			return;
		}
		Intent intent = new Intent(USDKConnectionService.ACTION_COM_YX_CALLSDK_START_ACTION);
		// Setting the package makes the intent explicit to this app, which newer Android releases
		// require for startService.
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
}
