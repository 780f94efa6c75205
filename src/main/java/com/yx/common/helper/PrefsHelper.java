/*
 * Reads one string from a named preferences file through the static getValue; the singleton
 * instance holds no state.
 */
package com.yx.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取任意 SharedPreferences 文件里的字符串值。
 */
public class PrefsHelper {

	private static class InstanceHolder {
		private static final PrefsHelper INSTANCE = new PrefsHelper();
	}

	private PrefsHelper() {
	}

	public static PrefsHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static Object getValue(Context context, String file, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// defaultValue must be a String or null, because it is cast before being passed as the
		// default.
		return sp.getString(key, (String) defaultValue);
	}
}
