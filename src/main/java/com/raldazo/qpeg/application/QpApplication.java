package com.raldazo.qpeg.application;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.raldazo.jnlibs.JnConstants;

/**
 * 应用入口：初始化数据库和日志
 */
public class QpApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		Logger.init(JnConstants.CONFIG.LOG_TAG);
	}
}
