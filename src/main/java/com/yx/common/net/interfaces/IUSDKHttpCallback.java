/*
 * Implemented by request callers; CallRequester.deliver calls exactly one of these per request.
 */
package com.yx.common.net.interfaces;

/** HTTP 请求回调：成功时参数为应答文本（String），失败时为错误说明 */
public interface IUSDKHttpCallback {
	void onSuccess(Object result);

	void onFailed(Object result);
}
