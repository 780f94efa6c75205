package com.yx.dial.interfaces;

/**
 * 拨号状态回调（在主线程回调）
 */
public interface USDKDialStateCallbackI {
	/** 正在接通 (97) */
	void onConnecting(int state, String msg);

	/** 对方响铃 (98) */
	void onRing(int state, String msg);

	/** 通话中 (0) */
	void onTalking(int state, String msg);

	/** 挂断或呼叫失败，state 为引擎原因码 */
	void onHangUp(int state, String msg);

	/** 转为系统电话呼叫 */
	void onSystemCall(int state, String msg);

	/** 拨号前检查失败，state 为错误码 */
	void onFail(int state, String msg);
}
