package com.yx.login;

/**
 * loginUxinSDK 的结果回调（主线程）。
 */
public interface USDKIAppLoginCallback {
	/** 已登录呼叫服务；uid 为服务端的用户 id。每次（重新）登录成功都会回调 */
	void onLoginSuccess(String uid);

	/** 登录失败或被踢下线（code 6）；之后需重新 loginUxinSDK */
	void onLoginFail(int code, String msg);
}
