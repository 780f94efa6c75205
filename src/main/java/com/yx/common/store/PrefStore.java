package com.yx.common.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.yx.common.SdkConfig;

/**
 * SDK 的简单键值存储（文件 "usdk_store"），值的类型跟随默认值：String、Long、Integer、Boolean。
 */
public class PrefStore {

	private static final String FILE = "usdk_store";

	private static SharedPreferences prefs(Context context) {
		Context ctx = context != null ? context : SdkConfig.getInstance().getContext();
		return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : String.valueOf(value));
		}
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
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
