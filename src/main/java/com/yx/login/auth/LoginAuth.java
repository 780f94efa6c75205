/*
 * Signs request parameters and runs the login-side server calls. signParams hashes the sorted
 * parameter values with a key appended. requestIdentifyAsync and loginAsync each start a new
 * thread that calls LoginApi against CallRequester.authUrl and pass the result to the callback.
 * refreshSsid blocks the caller while it fetches a new ssid and stores it in AppEnvironment.
 */
package com.yx.login.auth;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.net.request.CallRequester;
import com.yx.util.HashUtil;
import com.yx.util.Logger2;
import com.yx.login.USDKLoginCallBack;
import com.yx.login.USDKRequestIdentifyCallBack;
import com.yx.login.api.LoginApi;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAuth {

	/** 用户登陆鉴权 */

	/** 取参数值排序拼接后追加sk，生成签名 */
	public static String signParams(String params, String sk) {
		String allParams = "";
		// Only the text after the first '?' is signed, so a full URL and its bare query string
		// give the same signature.
		int index = params.indexOf("?");
		if (index > -1) {
			allParams = params.substring(index + 1);
		} else {
			allParams = params;
		}
		// Keys are dropped: each entry adds only what follows its first '=', or an empty string if
		// it has none. So "a=2&b=1" with sk "K" sorts to "1","2" and hashes "12K".
		String[] all = allParams.split("&");
		StringBuffer values = new StringBuffer();
		if (all != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (int j = 0; j < all.length; j++) {
				int eqIndex = all[j].indexOf("=");
				String value = "";
				if (eqIndex >= 0)
					value = all[j].substring(eqIndex + 1);
				list.add(value);
			}

			// Values are sorted while still URL-encoded and decoded only as they are appended, so
			// the order follows the encoded text.
			Collections.sort(list, new Comparator<String>() {
				@Override
				public int compare(String value1, String value2) {
					return value1.compareTo(value2);
				}
			});

			for (int k = 0; k < list.size(); k++) {
				values.append(URLDecoder.decode(list.get(k)));
			}
		}

		String strSign = values.append(sk).toString();
		return HashUtil.digest(strSign);
	}

	// 登陆设置
	/** 用户鉴权 异步 **/
	public static void requestIdentifyAsync(final Context context, final String client_version,
			final String biz_id, final String token, final String call_back_url,
			final USDKRequestIdentifyCallBack callBack) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The callback runs on this worker thread, not the caller's, and receives "1" when
				// no JSON object came back, otherwise the response text.
				String requestUrl = CallRequester.authUrl;
				JSONObject jsonObj = LoginApi.requestIdentify(context, requestUrl, client_version, biz_id,
						token, call_back_url);
				if (jsonObj == null) {
					callBack.identifyResult("1");
				} else {
					callBack.identifyResult(jsonObj.toString());
				}

			}

		}).start();

	}

	/** 用户登陆 异步 **/
	public static void loginAsync(final Context context, final String client_version,
			final String token, final String call_back_url, final String call_back_sign,
			final String zcge, final USDKLoginCallBack callBack) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses the same thread and result rule as requestIdentifyAsync, with zcge handed
				// to LoginApi as given.
				String requestUrl = CallRequester.authUrl;
				JSONObject jsonObj = LoginApi.requestLogin(context, requestUrl, client_version, token,
						call_back_url, call_back_sign, zcge);
				if (jsonObj == null) {
					callBack.loginResult("1");
				} else {
					callBack.loginResult(jsonObj.toString());
				}

			}

		}).start();
	}

	/** 换取新的ssid **/
	public static boolean refreshSsid(final Context context, String biz_id, String token,
			String call_back_url, String call_back_sign) {
		boolean refreshSsid = false;
		// Runs on the calling thread and blocks for the network call. It returns true only for
		// result 0 with a non-empty ssid, which is then stored through AppEnvironment. A missing
		// result or ssid key ends in the JSONException branch and returns false.
		String url = CallRequester.getBaseUrl() + CallRequester.refreshSsidPath;
		JSONObject refreshSsidObject = LoginApi.refreshSsid(context, url, token, call_back_url,
				call_back_sign, biz_id);
		if (refreshSsidObject == null) {
			Logger2.debug(SdkConfig.logTagSdk, "换取新ssid 返回结果为空");
		} else {
			try {
				int identifyResult = refreshSsidObject.getInt("result");
				if (identifyResult == 0) {
					String newSsid = refreshSsidObject.getString("ssid");
					Logger2.debug("换取新ssid成功", newSsid + "");
					if (!TextUtils.isEmpty(newSsid)) {
						AppEnvironment.getInstance().setSsid(context, newSsid);
						refreshSsid = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return refreshSsid;
	}

}
