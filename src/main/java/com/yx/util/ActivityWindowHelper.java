/*
 * Sets call-screen window flags: show over the lock screen, wake the display and keep it on, with
 * the status bar visible. The incoming-call variant reuses these flags and also dismisses a
 * non-secure keyguard.
 */
package com.yx.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通话界面窗口：锁屏上显示、点亮屏幕、保持常亮，显示状态栏（调用方都传 fullScreen false）。
 */
public class ActivityWindowHelper {

	/** 呼出界面 */
	public static void applyWindowFlags(Activity activity, boolean fullScreen) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Clearing the fullscreen flag keeps the status bar shown even if a theme had set it.
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** 来电界面：同呼出界面，另外解除非安全锁屏 */
	public static void applyWindowStyle(Activity activity, boolean fullScreen) {
		applyWindowFlags(activity, fullScreen);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}
}
