/*
 * Writes to Android Log at info, debug or error level only while one static switch is on. The
 * one-letter methods are aliases of the longer ones.
 */
package com.yx.util;

import android.util.Log;

/**
 * SDK 日志，可整体关闭（USDKCommonManager.isShowUSDKLog）。
 */
public class Logger2 {

	/**
	 * Shared by every caller; it stays on until setShowLog(false) is called.
	 */
	private static boolean showLog = true;

	public static void setShowLog(boolean show) {
		showLog = show;
	}

	public static void info(String tag, String msg) {
		if (showLog) {
			// String.valueOf turns a null message into the text null.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (showLog) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (showLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}
}
