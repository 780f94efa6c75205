/*
 * Starts the system phone: it places the call directly when CALL_PHONE is granted, and otherwise
 * opens the dialer with the number filled in.
 */
package com.yx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统电话
 */
public class PhoneUtil {

	/** 打开系统拨号盘并填好号码 */
	public static void dialBySystem(Context context, String phone) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 有 CALL_PHONE 权限时直接呼出，否则打开系统拨号盘 */
	public static void call(Context context, String phone) {
		if (PermissionUtils.hasPermission(context, "android.permission.CALL_PHONE")) {
			start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		} else {
			dialBySystem(context, phone);
		}
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
		// without it the platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
