/*
 * Registers a PHONE_STATE receiver on an activity and calls the listener each time the system
 * phone starts ringing.
 */
package com.yx.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 监听系统来电响铃（android.intent.action.PHONE_STATE）
 */
public class USDKTelListener {

	public interface USDKOnTelListener {
		void onRinging();
	}

	/**
	 * The activity owns the registration; unregisterListener must run before it is destroyed, or
	 * Android reports a leaked receiver.
	 */
	private final Activity activity;
	private BroadcastReceiver receiver;

	public USDKTelListener(Activity activity) {
		this.activity = activity;
	}

	public void registerListener(final USDKOnTelListener listener) {
		// Replaces an earlier receiver instead of adding a second one.
		unregisterListener();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the RINGING state is passed on; IDLE and OFFHOOK are ignored.
				if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
					listener.onRinging();
				}
			}
		};
		// Whether this broadcast arrives depends on the app's phone-state permission.
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}

	public void unregisterListener() {
		if (receiver != null) {
			// Swallows the exception thrown when the receiver is already gone.
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			receiver = null;
		}
	}
}
