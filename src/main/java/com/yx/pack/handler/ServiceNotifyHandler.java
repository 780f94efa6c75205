/*
 * Handles the server's login reply packet. On result 0 it records the user, tells the TCP manager
 * it is connected, broadcasts login success within this app and calls the host's onLoginSuccess.
 * On any other result, including an unreadable body, it records the reason, clears the login state
 * and calls onLoginFail. Host callbacks are posted to the main thread; the rest runs on the
 * calling thread.
 */
package com.yx.pack.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.login.USDKIAppLoginCallback;
import com.yx.network.tcp.ResponsePacket;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.service.USDKConnectionService;
import com.yx.util.Logger2;

import org.json.JSONObject;

/**
 * 服务端通知（type 0 op 1）：登录应答。<br>
 * 包体 JSON：{"result":0,"msg":"","uid":"..","phone":"..","crm":1,"accesstype":1}；result 非 0 为登录失败。
 * 成功时保存用户信息、通知引擎 TCP 已连接、广播 action.com.yx.callsdk.tcp.login.success，
 * 并在主线程回调宿主的 USDKIAppLoginCallback。
 */
public class ServiceNotifyHandler {

	public static void handle(Context context, ResponsePacket packet) {
		// Falls back to SdkConfig's context when the caller gives null.
		Context ctx = context != null ? context : SdkConfig.getInstance().getContext();
		String body = packet.getBodyString();
		Logger2.info(SdkConfig.logTagSdk, "login reply " + body);
		// Starts at -1, so a body that fails to parse goes to the failure branch.
		int result = -1;
		String msg = "";
		JSONObject json = null;
		try {
			json = new JSONObject(body);
			result = json.optInt("result", -1);
			msg = json.optString("msg", "");
		} catch (Exception e) {
			// JSONException from a missing or malformed body becomes this message; json stays
			// null.
			msg = "bad login reply";
		}
		final USDKIAppLoginCallback callback = AppEnvironment.getInstance().getLoginCallback();
		if (result == 0 && json != null) {
			final String uid = json.optString("uid", "");
			// crm counts as enabled only for the value 1; accesstype defaults to 1 when it is
			// missing.
			AppEnvironment.getInstance().onLogin(ctx, uid, json.optString("phone", ""), json.optInt("crm", 0) == 1,
					json.optInt("accesstype", 1));
			// State is saved before the broadcast and callback, so receivers see a logged-in
			// state.
			TcpConnectionManager.getInstance().notifyTcpConnected(ctx);
			Intent intent = new Intent(USDKConnectionService.ACTION_COM_YX_CALLSDK_TCP_LOGIN_SUCCESS);
			// setPackage limits delivery to this app's own receivers, such as the one that starts
			// the heartbeat alarm.
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
			if (callback != null) {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onLoginSuccess(uid);
					}
				});
			}
		} else {
			// Final copies are needed for capture by the Runnable.
			final int code = result;
			// An empty server msg becomes "login failed", so the host always receives a non-empty
			// text.
			final String text = TextUtils.isEmpty(msg) ? "login failed" : msg;
			AppEnvironment.getInstance().recordReason("login failed " + code + " " + text);
			// Login state is cleared before the callback, so onLoginFail runs after the SDK has
			// stopped treating the user as logged in.
			AppEnvironment.getInstance().clearLogin(ctx);
			if (callback != null) {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onLoginFail(code, text);
					}
				});
			}
		}
	}

	private static void post(Runnable task) {
		// A new main-looper Handler per call; the task runs after handle returns.
		new Handler(Looper.getMainLooper()).post(task);
	}
}
