/*
 * Builds paths for SDK files: getBaseDir picks the app's external files directory, then the
 * internal one, and getAvatarPath appends the app directory name, "avatar" and the file name.
 */
package com.yx.common.store;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;

import java.io.File;

/**
 * SDK 文件目录：应用的外部文件目录（没有时用内部文件目录），头像放在 &lt;base&gt;/&lt;应用目录&gt;/avatar/ 下。
 */
public class AvatarPathResolver {

	public static String getBaseDir() {
		Context context = SdkConfig.getInstance().getContext();
		File dir = null;
		if (context != null) {
			dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getFilesDir();
			}
		} else {
			dir = Environment.getExternalStorageDirectory();
		}
		return dir.getAbsolutePath();
	}

	/** 头像文件路径；id 为空时是本机用户自己的头像 */
	public static String getAvatarPath(Context context, String id) {
		// Example: id "42" gives <base>/<app dir>/avatar/42.jpg, and an empty or null id gives
		// <base>/<app dir>/avatar/self.jpg.
		String name = TextUtils.isEmpty(id) ? "self" : id;
		return getBaseDir() + File.separator + AppEnvironment.getInstance().getAppDirName() + File.separator + "avatar"
				+ File.separator + name + ".jpg";
	}
}
