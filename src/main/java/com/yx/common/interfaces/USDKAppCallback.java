package com.yx.common.interfaces;

import android.content.Context;

/** 宿主应用需要处理的 SDK 事件 */
public interface USDKAppCallback {
	/** 账号 token 过期，宿主应重新获取 token 并调用 updateToken */
	void tokenOverdue(Context context);
}
