/*
 * Receiver inside the connection service. A new-message broadcast pulls queued messages from the
 * core service, and a TCP login success restarts the heartbeat alarm.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.common.SdkConfig;
import com.yx.network.tcp.USDKTcpProxy;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.service.USDKConnectionService;
import com.yx.util.Logger2;

/**
 * 连接服务内的广播：新消息时取出核心服务队列里的消息处理；TCP 登录成功时重新定心跳闹钟。
 */
public class USDKConnectionServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger2.info(SdkConfig.logTagSdk, "connection service receiver " + action);
		if (USDKConnectionService.ACTION_COM_YX_CALLSDK_TCP_NEW_MESSAGE.equals(action)) {
			// The false argument is passed to receiverMessage unchanged.
			USDKTcpProxy.getInstance().receiverMessage(false);
		} else if (USDKConnectionService.ACTION_COM_YX_CALLSDK_TCP_LOGIN_SUCCESS.equals(action)) {
			// The alarm is set only after login, because the heartbeat needs a logged-in
			// connection.
			TcpConnectionManager.getInstance().startHeartBeatAlarm(context);
		}
	}
}
