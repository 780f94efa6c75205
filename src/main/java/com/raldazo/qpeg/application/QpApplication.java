/*
 * Runs at process start. It sets up ActiveAndroid storage and the logger tag first, then registers
 * the call SDK, so later code can use the database and Logger.
 */
package com.raldazo.qpeg.application;

import android.app.Application;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.raldazo.jnlibs.JnConstants;
import com.raldazo.qpeg.R;
import com.yx.activity.USDKInCallActivity;
import com.yx.activity.USDKOutCallActivity;
import com.yx.api.USDKCommonManager;
import com.yx.route.ActivityRouter;
import com.yx.ugo.USDKCallMaster;

/**
 * 应用入口：初始化数据库、日志和网络电话SDK
 */
public class QpApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		Logger.init(JnConstants.CONFIG.LOG_TAG);

		//注册网络电话SDK，指定通话界面并初始化通话引擎
		USDKCommonManager.registerApp(this, getString(R.string.app_name), "qpeg");
		// Routes outgoing and incoming calls to the SDK's own call screens. The incoming route
		// gets an empty Bundle and the outgoing route gets null.
		ActivityRouter.getInstance().setOutCallActivity(USDKOutCallActivity.class.getName(), null);
		ActivityRouter.getInstance().setInCallActivity(USDKInCallActivity.class.getName(), new Bundle());
		// The call engine is initialised only after registration and routing are done.
		USDKCallMaster.getInstance().UGo_device_init(this);
	}
}
