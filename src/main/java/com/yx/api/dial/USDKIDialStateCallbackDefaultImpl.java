/*
 * Implements every dial state callback by logging the event name, the state code and the message
 * under SdkConfig.logTagSdk, and does nothing else.
 */
package com.yx.api.dial;

import com.yx.common.SdkConfig;
import com.yx.util.Logger2;

/**
 * 宿主没有给拨号回调时使用：只记录日志。
 */
public class USDKIDialStateCallbackDefaultImpl implements USDKIDialStateCallback {

	@Override
	public void onConnecting(int state, String msg) {
		// Each line reads like "dial onRing <state> <msg>", so the log shows the order in which
		// the dial states arrived.
		Logger2.info(SdkConfig.logTagSdk, "dial onConnecting " + state + " " + msg);
	}

	@Override
	public void onRing(int state, String msg) {
		Logger2.info(SdkConfig.logTagSdk, "dial onRing " + state + " " + msg);
	}

	@Override
	public void onTalking(int state, String msg) {
		Logger2.info(SdkConfig.logTagSdk, "dial onTalking " + state + " " + msg);
	}

	@Override
	public void onHangUp(int state, String msg) {
		Logger2.info(SdkConfig.logTagSdk, "dial onHangUp " + state + " " + msg);
	}

	@Override
	public void onSystemCall(int state, String msg) {
		Logger2.info(SdkConfig.logTagSdk, "dial onSystemCall " + state + " " + msg);
	}

	@Override
	public void onFail(int state, String msg) {
		Logger2.info(SdkConfig.logTagSdk, "dial onFail " + state + " " + msg);
	}
}
