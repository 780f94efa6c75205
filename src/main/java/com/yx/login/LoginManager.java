/*
 * Exchanges an account and password for a token with one blocking form POST to the resolved
 * "token" endpoint. It saves the token in AppEnvironment when the reply succeeds. Every failure
 * path returns false instead of throwing, so the caller only sees a boolean. It must not run on
 * the main thread because it waits for the network.
 */
package com.yx.login;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.net.request.CallRequester;
import com.yx.util.Logger2;

import org.json.JSONObject;

/**
 * SDK 自己维护 token 时的账号登录：用账号和密码换取新的 token（同步，在调用线程上）。
 * 应答 {"result":0,"token":"..."}；成功时保存 token 并返回 true。
 */
public class LoginManager {

	/**
	 * Lazy, thread-safe singleton through the holder class.
	 */
	private static class InstanceHolder {
		private static final LoginManager INSTANCE = new LoginManager();
	}

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public boolean login(Context context, String accountKey, String password, String appKey, String appId) {
		// Stops before any network call; appKey and appId are not checked, so null values go to
		// encode as they are.
		if (TextUtils.isEmpty(accountKey) || TextUtils.isEmpty(password)) {
			Logger2.info(SdkConfig.logTagSdk, "login: no account");
			return false;
		}
		// Each value is URL-encoded through CallRequester.encode, so characters such as & or = in
		// the password cannot break the form fields.
		String[] result = CallRequester.post(CallRequester.resolve("token"), "account=" + CallRequester.encode(accountKey)
				+ "&pwd=" + CallRequester.encode(password) + "&appkey=" + CallRequester.encode(appKey) + "&appid="
				+ CallRequester.encode(appId));
		// Index 0 holds the response body, and null means no usable response.
		if (result[0] == null) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(result[0]);
			String token = json.optString("token", "");
			// Both conditions are needed: {"result":0} without a token, or
			// {"result":2,"token":"x"}, both return false.
			if (json.optInt("result", -1) == 0 && !TextUtils.isEmpty(token)) {
				// The token is saved before true is returned, so later requests can use it.
				AppEnvironment.getInstance().setAccountToken(context, token);
				return true;
			}
		} catch (Exception e) {
			Logger2.error(SdkConfig.logTagSdk, "login e=" + e.getMessage());
		}
		return false;
	}
}
