package com.yx.login;

/** LoginAuth.requestIdentifyAsync 的结果：应答 JSON 文本，无应答时为 "1" */
public interface USDKRequestIdentifyCallBack {
	void identifyResult(String result);
}
