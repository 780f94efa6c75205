/*
 * Fills the call screen's name and avatar views from the phone number. An empty number shows the
 * localized unknown-number string, and the avatar is decoded from a per-number file. The direction
 * and uid arguments are not read.
 */
package com.yx.common.userinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.common.store.AvatarPathResolver;
import com.yx.util.ResourceHelper;

/**
 * 通话界面上对方的名字和头像：名字为号码（没有号码时显示 uxin_call_sdk_incall_no_unknown），
 * 头像为本地保存的对方头像文件（按号码；调用方不给 uid），没有时保留布局里的默认图。
 */
public class CallerInfoLoader {

	/**
	 * @param direction 0 呼出, 1 呼入
	 */
	public void loadUserInfo(Activity activity, int direction, String uid, String phone, ImageView head,
			TextView name) {
		// Either view may be null; each one is updated independently.
		if (name != null) {
			if (TextUtils.isEmpty(phone)) {
				name.setText(ResourceHelper.getInstance().getString(activity, "uxin_call_sdk_incall_no_unknown"));
			} else {
				name.setText(phone);
			}
		}
		// With no number there is no avatar path to resolve, so the layout's default image stays.
		if (head != null && !TextUtils.isEmpty(phone)) {
			Bitmap bitmap = BitmapFactory.decodeFile(AvatarPathResolver.getAvatarPath(activity, phone));
			// decodeFile returns null when the file is missing or unreadable, which also leaves
			// the default image in place.
			if (bitmap != null) {
				head.setImageBitmap(bitmap);
			}
		}
	}
}
