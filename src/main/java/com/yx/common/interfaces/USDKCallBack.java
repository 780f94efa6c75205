/*
 * Callback for a finished operation, with one untyped result object for success or failure.
 */
package com.yx.common.interfaces;

/** 通用操作回调 */
public interface USDKCallBack {
	void onSuccess(Object resObj);

	void onFailed(Object resObj);
}
