/*
 * Registers a receiver for connectivity-change broadcasts and unregisters it again.
 */
package com.yx.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * 注册/注销网络变化广播接收者
 */
public class NetworkChangeRegistrar {

	public static void register(BroadcastReceiver receiver, Context context) {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 the receiver is registered as not exported, so other apps cannot
			// send it broadcasts. Older versions use the two-argument call.
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void unregister(BroadcastReceiver receiver, Context context) {
		// A null receiver is skipped. Unregistering a receiver that is not registered makes the
		// platform throw IllegalArgumentException.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
