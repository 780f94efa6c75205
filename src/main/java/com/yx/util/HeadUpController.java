/*
 * Provides one shared instance whose close cancels the call notification through
 * CallNotificationManager.
 */
package com.yx.util;

import com.yx.notification.CallNotificationManager;

/**
 * 来电悬浮通知（heads-up）：来电结束时收起
 */
public class HeadUpController {

	/**
	 * The holder class is initialized on the first getInstance call, which the JVM makes
	 * thread-safe.
	 */
	private static class InstanceHolder {
		private static final HeadUpController INSTANCE = new HeadUpController();
	}

	private HeadUpController() {
	}

	public static HeadUpController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void close() {
		CallNotificationManager.getInstance().cancelNotification();
	}
}
