package com.yx.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取任意 SharedPreferences 文件里的值，类型跟随默认值。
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
		if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}
}
