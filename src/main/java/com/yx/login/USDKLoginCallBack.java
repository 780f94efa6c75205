package com.yx.login;

/** LoginAuth.loginAsync 的结果：应答 JSON 文本，无应答时为 "1" */
public interface USDKLoginCallBack {
	void loginResult(String result);
}
