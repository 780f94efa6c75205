/*
 * Base activity for the app's screens: onCreate caches the connectivity service and the active
 * network, onResume and onPause report to the Umeng analytics agent, and logout and toLogin are
 * shared sign-out and sign-in helpers.
 */
package com.raldazo.qpeg.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.easemob.EMCallBack;
import com.umeng.analytics.MobclickAgent;
import com.raldazo.jnlibs.activity.JnActivity;
import com.raldazo.qpeg.activity.user.LoginActivity;
import com.raldazo.qpeg.application.EasemobHelper;
import com.raldazo.qpeg.single.QpSession;

/**
 * 基类Activity<br>
 * 主要为通用操作提供支持
 */
public abstract class BaseActivity extends JnActivity {

	protected ConnectivityManager connectivityManager;
	/**
	 * Set once in onCreate and never refreshed in this class, so it describes the network at
	 * creation; it is null when no network was active then.
	 */
	protected NetworkInfo networkInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 退出登录
	 */
	protected void logout() {
		EasemobHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {

				// Reached only when the chat logout succeeds; on error the session and the
				// YxLoginFlag preference stay unchanged and only the message is toasted.
				QpSession.getInstance().clear();// 清除session

				// 更新登录状态
				SharedPreferences.Editor editor = getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
				editor.putBoolean("YxLoginFlag", false);
				editor.commit();

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				showToast(message);
			}

		});
	}

	/**
	 * 登录
	 */
	protected void toLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
