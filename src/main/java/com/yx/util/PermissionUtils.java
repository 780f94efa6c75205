/*
 * Checks and requests runtime permissions for the app's own process. Requests go only through an
 * Activity, and only on Android 6.0 or later.
 */
package com.yx.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yx.common.SdkConfig;

/**
 * 运行时权限
 */
public class PermissionUtils {

	public static boolean hasPermission(Context context, String permission) {
		if (context == null) {
			return false;
		}
		// Checks the permission against this process's own pid and uid.
		return context.checkPermission(permission, android.os.Process.myPid(),
				android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/** 是否有录音权限 */
	public static boolean hasRecordPermission() {
		// Uses the context stored in SdkConfig; if that context is null, the result is no
		// permission.
		return hasPermission(SdkConfig.getInstance().getContext(), "android.permission.RECORD_AUDIO");
	}

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		// Before Android 6.0, permissions are granted at install, so nothing is requested; a
		// permission already granted is not requested again. The answer arrives in the activity's
		// onRequestPermissionsResult with requestCode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(activity, permission)) {
			activity.requestPermissions(new String[] { permission }, requestCode);
		}
	}

	/** 只有 Activity 能发起申请，其他 context 不做任何事 */
	public static void requestPermission(Context context, String permission) {
		if (context instanceof Activity) {
			// Uses request code 0.
			requestPermission((Activity) context, permission, 0);
		}
	}

	public static void requestPermissionForResult(Activity activity, String permission, int requestCode) {
		requestPermission(activity, permission, requestCode);
	}
}
