/*
 * Alarm receiver that hands every heartbeat tick to TcpConnectionManager.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.network.tcp.TcpConnectionManager;

/**
 * 心跳闹钟：连接在时发心跳，不在时拉起连接服务，然后定下一次闹钟。
 */
public class USDKHeartBeatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This one call sends the heartbeat or restarts the service and sets the next alarm.
		TcpConnectionManager.getInstance().sendHeartBeatIfNeeded(context);
	}
}
