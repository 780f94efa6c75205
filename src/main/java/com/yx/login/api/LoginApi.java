/*
 * Sends the authentication calls as blocking form POSTs and returns the parsed JSON object.
 * identify, login and refreshSsid each build an encoded form and share post, which turns both
 * transport failure and a non-JSON reply into null. Callers must therefore null-check and should
 * not call these on the main thread. The context parameters are not read.
 */
package com.yx.login.api;

import android.content.Context;

import com.yx.common.SdkConfig;
import com.yx.common.net.request.CallRequester;
import com.yx.util.Logger2;

import org.json.JSONObject;

/**
 * 鉴权接口，同步执行（在调用线程上），表单 POST 到 url（相对地址按 CallRequester 基地址解析），
 * 应答为 JSON 对象；失败或应答不是 JSON 时返回 null。
 */
public class LoginApi {

	/** 用户鉴权：action=identify */
	public static JSONObject requestIdentify(Context context, String url, String client_version, String biz_id,
			String token, String call_back_url) {
		// Each value is encoded separately so the form keeps exactly these keys in this order.
		return post(url, "action=identify&client_version=" + e(client_version) + "&biz_id=" + e(biz_id) + "&token="
				+ e(token) + "&call_back_url=" + e(call_back_url));
	}

	/** 用户登录：action=login */
	public static JSONObject requestLogin(Context context, String url, String client_version, String token,
			String call_back_url, String call_back_sign, String zcge) {
		// The action name is a fixed literal; only the values come from the arguments.
		return post(url, "action=login&client_version=" + e(client_version) + "&token=" + e(token) + "&call_back_url="
				+ e(call_back_url) + "&call_back_sign=" + e(call_back_sign) + "&zcge=" + e(zcge));
	}

	/** 换取新的 ssid：应答 {"result":0,"ssid":"..."} */
	public static JSONObject refreshSsid(Context context, String url, String token, String call_back_url,
			String call_back_sign, String biz_id) {
		// Unlike the other two calls, this form has no action field.
		return post(url, "token=" + e(token) + "&call_back_url=" + e(call_back_url) + "&call_back_sign="
				+ e(call_back_sign) + "&biz_id=" + e(biz_id));
	}

	/**
	 * CallRequester.resolve turns a relative url into an absolute address on the base address
	 * before posting.
	 */
	private static JSONObject post(String url, String form) {
		String[] result = CallRequester.post(CallRequester.resolve(url), form);
		// The log shows index 1 of the result array, which holds the failure text from
		// CallRequester.
		if (result[0] == null) {
			Logger2.error(SdkConfig.logTagSdk, "login api failed " + result[1]);
			return null;
		}
		try {
			return new JSONObject(result[0]);
		} catch (Exception ex) {
			return null;
		}
	}

	private static String e(String value) {
		return CallRequester.encode(value);
	}
}
