/*
 * Reacts to connectivity changes by tearing down the TCP connection when offline and checking for
 * a reconnect in the background when online.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.common.core.AsyncTaskRunner;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.util.NetworkUtils;

/**
 * 网络变化：网络恢复时在后台检查并重建 TCP 连接；网络断开时关闭连接并通知引擎。
 */
public class USDKNetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (NetworkUtils.getNetworkType(context) == NetworkUtils.NO_NETWORK) {
			// The connection is closed before the engine hears of the disconnect.
			TcpConnectionManager.getInstance().closeConnection(context);
			TcpConnectionManager.getInstance().notifyTcpDisconnected(context);
		} else {
			// onReceive runs on the main thread, and a reconnect does network work, so it runs on
			// AsyncTaskRunner.
			AsyncTaskRunner.execute(new Runnable() {
				@Override
				public void run() {
					TcpConnectionManager.getInstance().checkReconnect(context);
				}
			});
		}
	}
}
