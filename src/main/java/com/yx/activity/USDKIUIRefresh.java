package com.yx.activity;

/**
 * 通话界面接收 USDKCallMaster 分发的事件
 */
public interface USDKIUIRefresh {
	void handleCallBussiness(int type, Object data);
}
