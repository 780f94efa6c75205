/*
 * Stores and reads SDK settings in one private SharedPreferences file, choosing the typed accessor
 * from the runtime class of the value or default. Only Long and String are handled. A null context
 * falls back to the context held by SdkConfig.
 */
package com.yx.common.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.yx.common.SdkConfig;

/**
 * SDK 的简单键值存储（文件 "usdk_store"），值为 String 或 Long（类型跟随值和默认值）。
 */
public class PrefStore {

	private static final String FILE = "usdk_store";

	private static SharedPreferences prefs(Context context) {
		// If both this argument and SdkConfig's context are null, the next line throws a
		// NullPointerException.
		Context ctx = context != null ? context : SdkConfig.getInstance().getContext();
		return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Any value that is not a Long is cast to String, so an Integer or other type throws
		// ClassCastException. A null value takes the string branch.
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously on the calling thread, so the value is on disk when put
		// returns.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
		// The default decides the type read. Reading a key stored as Long with a String or null
		// default makes SharedPreferences throw ClassCastException.
		if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		return sp.getString(key, (String) defaultValue);
	}
}
