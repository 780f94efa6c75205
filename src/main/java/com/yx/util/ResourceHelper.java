/*
 * Looks up host-app resources by name at run time and turns them into views, text or drawable ids,
 * logging names that are missing. There is one shared instance.
 */
package com.yx.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名字取宿主应用的资源（SDK 没有自己的 R 类）：Resources.getIdentifier(name, type, 应用包名)。
 * 找不到的资源：view 为 null，字符串为 ""，drawable id 为 0。
 */
public class ResourceHelper {

	private static class InstanceHolder {
		private static final ResourceHelper INSTANCE = new ResourceHelper();
	}

	private ResourceHelper() {
	}

	public static ResourceHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Looks the name up with getIdentifier in the context's own package; 0 means there is no
	 * resource with that name and type.
	 */
	private int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 按名字加载布局 */
	public View inflateLayout(Context context, String layoutName) {
		int layout = id(context, layoutName, "layout");
		if (layout == 0) {
			Logger2.error("ResourceHelper", "no layout " + layoutName);
			return null;
		}
		// The layout is inflated without a parent, so its root's layout_ attributes are not
		// applied until the caller adds it to a container.
		return LayoutInflater.from(context).inflate(layout, null);
	}

	/** 按名字加载布局 */
	public View getView(Context context, String layoutName) {
		return inflateLayout(context, layoutName);
	}

	/** 按 id 名字在 parent 里找控件 */
	public View findView(Context context, String idName, View parent) {
		int viewId = id(context, idName, "id");
		// A null parent is logged with the same "no id" message as a missing id.
		if (viewId == 0 || parent == null) {
			Logger2.error("ResourceHelper", "no id " + idName);
			return null;
		}
		// This can still return null when the id exists but no view with it sits under parent.
		return parent.findViewById(viewId);
	}

	/** 按 id 名字在 parent 里找控件 */
	public View getView(Context context, String idName, View parent) {
		return findView(context, idName, parent);
	}

	public String getString(Context context, String name) {
		int stringId = id(context, name, "string");
		// A missing name gives an empty string instead of throwing.
		return stringId == 0 ? "" : context.getString(stringId);
	}

	public int getDrawableId(Context context, String name) {
		return id(context, name, "drawable");
	}
}
