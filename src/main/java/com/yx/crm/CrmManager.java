/*
 * Looks up CRM HTML for the remote party and delivers it to a USDKCrmAppCallback. For outgoing
 * calls the number comes from the current DialParam; for incoming calls it comes from the
 * incoming-call Bundle. Both paths go through request, which sends nothing without a number and a
 * callback. It fires the callback only when the reply has result 0 and a non-empty crm field.
 */
package com.yx.crm;

import android.os.Bundle;
import android.text.TextUtils;

import com.yx.api.USDKApi;
import com.yx.common.SdkConfig;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.net.request.CallRequester;
import com.yx.dial.DialParam;
import com.yx.dial.USDKDialManager;
import com.yx.util.Logger2;

import org.json.JSONObject;

/**
 * 通话中的 CRM 信息：按对方号码向服务端查询（应答 {"result":0,"crm":"html"}），
 * 有内容时回调（主线程）。呼出时对方号码取自当前拨号参数，呼入时取自来电 Bundle。
 */
public class CrmManager {

	/**
	 * Stored by setNotice but not read by any code in this class.
	 */
	private USDKICrmNotice notice;

	/**
	 * Holder idiom: the singleton is created on the first getInstance call, and class loading
	 * makes that creation thread-safe.
	 */
	private static class InstanceHolder {
		private static final CrmManager INSTANCE = new CrmManager();
	}

	private CrmManager() {
	}

	public static CrmManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void setNotice(USDKICrmNotice notice) {
		this.notice = notice;
	}

	/** 呼出：查询被叫号码的 CRM */
	public void requestCallerCrm(USDKCrmAppCallback callback) {
		DialParam param = USDKDialManager.getInstance().getDialParam();
		// Without dial parameters the phone is null, and request only logs and returns.
		request(param == null ? null : param.getCalledPhone(), callback);
	}

	/** 呼入：查询主叫号码的 CRM */
	public void registerCallback(USDKCrmAppCallback callback) {
		Bundle bundle = USDKApi.getInstance().getInCallBundle();
		// Reads the number under the same key the incoming-call Bundle uses.
		request(bundle == null ? null : bundle.getString("USDK_IN_CALL_PHONE_NO_KEY"), callback);
	}

	private void request(String phone, final USDKCrmAppCallback callback) {
		// A missing callback also skips the network call, because there would be nowhere to
		// deliver the result.
		if (TextUtils.isEmpty(phone) || callback == null) {
			Logger2.info(SdkConfig.logTagSdk, "CRM no phone");
			return;
		}
		CallRequester.getCrm(SdkConfig.getInstance().getContext(), phone, new IUSDKHttpCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					// A result that is not a String throws ClassCastException, and a non-JSON
					// string throws JSONException. The catch logs both.
					JSONObject json = new JSONObject((String) result);
					String crm = json.optString("crm", "");
					// For example, {"result":0,"crm":""} and {"result":1,"crm":"<p>"} produce no
					// callback. A missing result defaults to -1 and also fails this check.
					if (json.optInt("result", -1) == 0 && !TextUtils.isEmpty(crm)) {
						callback.onCrmAppCallback(new USDKCrmAppCallbackData(crm));
					}
				} catch (Exception e) {
					Logger2.error(SdkConfig.logTagSdk, "CRM e=" + e.getMessage());
				}
			}

			@Override
			public void onFailed(Object result) {
				// Failures are only logged; the callback is not told.
				Logger2.info(SdkConfig.logTagSdk, "CRM failed " + result);
			}
		});
	}
}
