/*
 * Requests brand contact records through CallRequester and hands the raw result object unchanged
 * to the caller's callback.
 */
package com.yx.common.userinfo;

import android.content.Context;

import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.net.request.CallRequester;

/**
 * 品牌联系人记录：向服务端请求，应答文本（JSON）原样交给回调，回调在主线程。
 */
public class BrandRecordManager {

	public static void requestBrandRecords(Context context, final USDKCallBack callBack) {
		CallRequester.getInstance().requestBrandRecords(context, new IUSDKHttpCallback() {
			@Override
			public void onSuccess(Object result) {
				// A null callBack still sends the request; the result is simply dropped.
				if (callBack != null) {
					callBack.onSuccess(result);
				}
			}

			@Override
			public void onFailed(Object result) {
				// Failures are passed through unchanged, with no logging or retry here.
				if (callBack != null) {
					callBack.onFailed(result);
				}
			}
		});
	}
}
