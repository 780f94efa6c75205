/*
 * Registers a runtime receiver for screen on, screen off and user present, and forwards each event
 * to one listener. Screen-on is dispatched on a background thread; the other two run on the
 * receiver's thread. Only one receiver is held at a time, and unregisterListener must be called to
 * stop delivery.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.yx.common.core.AsyncTaskRunner;

/**
 * 屏幕状态监听：亮屏、灭屏、解锁。亮屏回调在后台线程执行（监听者会检查并重建连接）。
 */
public class USDKScreenListener {

	/**
	 * Callbacks for the three screen events; onScreenOn is the only one given a context.
	 */
	public interface USDKScreenStateListener {
		void onScreenOn(Context context);

		void onScreenOff();

		void onUserPresent();
	}

	/**
	 * The receiver is registered and unregistered on this same context.
	 */
	private final Context context;
	private BroadcastReceiver receiver;

	public USDKScreenListener(Context context) {
		this.context = context;
	}

	/** 开始监听；再次调用时替换之前的监听者 */
	public void begin(final USDKScreenStateListener listener) {
		// Drops any earlier receiver first, so calling begin twice never leaves two receivers
		// registered.
		unregisterListener();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context ctx, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					AsyncTaskRunner.execute(new Runnable() {
						@Override
						public void run() {
							listener.onScreenOn(ctx);
						}
					});
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					// Runs on the main thread, so the listener must not block here.
					listener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					listener.onUserPresent();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Android 13 and later need an exported flag for runtime receivers; these system
		// broadcasts still arrive when the receiver is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterListener() {
		if (receiver != null) {
			// Unregistering a receiver that is no longer registered throws
			// IllegalArgumentException, which is ignored.
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			// Cleared so that later calls are no-ops.
			receiver = null;
		}
	}
}
