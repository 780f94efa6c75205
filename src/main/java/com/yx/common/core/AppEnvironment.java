/*
 * Keeps the SDK's registration, login and server settings as string and boolean entries in
 * SharedPreferences so they survive restarts, and exposes them through one shared instance. Reads
 * go through get, which falls back to the SdkConfig context when none is passed and returns "" on
 * any failure. Writes go through put or direct editors and commit synchronously. register must run
 * before isInitialized reports true, onLogin stores what the server returns, and onServiceKick and
 * clearLogin undo login state. Token type and init state are derived from the stored mode.
 */
package com.yx.common.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yx.api.interfaces.USDKCommonCallback;
import com.yx.common.SdkConfig;
import com.yx.common.interfaces.USDKAppCallback;
import com.yx.login.USDKIAppLoginCallback;
import com.yx.util.Logger2;

/**
 * SDK 运行环境：注册信息、登录信息和服务端下发的配置。<br>
 * 持久的状态保存在 SharedPreferences（文件 "usdk_env"），账号 token 保存在文件 "accountid"
 * 的 "accountid" 键下（USDKTest.getSPToken 读取）。回调只保存在内存中。
 */
public class AppEnvironment {

	public static final int MODE_MSG_IDENT = 1;
	public static final int MODE_ACCOUNT = 2;

	public static final int TOKEN_TYPE_TOKEN = 1;
	public static final int TOKEN_TYPE_IDENT = 2;

	/** token 由宿主应用维护：过期时回调 USDKAppCallback.tokenOverdue */
	public static final int STATE_APP_HANDLES_TOKEN = 1;
	/** token 由 SDK 用账号密码重新获取 */
	public static final int STATE_SDK_HANDLES_TOKEN = 2;

	private static final String PREFS = "usdk_env";
	private static final String TOKEN_PREFS = "accountid";
	private static final String KEY_TOKEN = "accountid";
	private static final String KEY_REGISTERED = "registered";
	private static final String KEY_APP_NAME = "app_name";
	private static final String KEY_APP_KEY = "app_key";
	private static final String KEY_APP_ID = "app_id";
	private static final String KEY_MODE = "mode";
	private static final String KEY_UID = "uid";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_SSID = "ssid";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String KEY_CRM = "crm";
	private static final String KEY_ACCESS_TYPE = "access_type";
	private static final String KEY_ACCOUNT_KEY = "account_key";
	private static final String KEY_PASSWORD = "password";

	private USDKIAppLoginCallback loginCallback;
	private USDKCommonCallback commonCallback;

	private static class InstanceHolder {
		private static final AppEnvironment INSTANCE = new AppEnvironment();
	}

	private AppEnvironment() {
	}

	public static AppEnvironment getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * With a null argument the context set in SdkConfig is used; if that is null too the call
	 * throws, which get and the boolean readers catch but put and register do not.
	 */
	private static SharedPreferences prefs(Context context) {
		Context ctx = context != null ? context : SdkConfig.getInstance().getContext();
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		try {
			return prefs(context).getString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value == null ? "" : value).commit();
	}

	// ---- 注册

	/** Called by AppRegistrar.register. */
	public void register(Context context, String appName, String appKey) {
		// The package name of the passed context is stored as the app id, so context must not be
		// null here even though prefs could fall back.
		prefs(context).edit().putBoolean(KEY_REGISTERED, true).putString(KEY_APP_NAME, appName == null ? "" : appName)
				.putString(KEY_APP_KEY, appKey == null ? "" : appKey).putString(KEY_APP_ID, context.getPackageName()).commit();
	}

	public boolean isInitialized(Context context) {
		try {
			return prefs(context).getBoolean(KEY_REGISTERED, false);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean hasInit(Context context) {
		return isInitialized(context);
	}

	public boolean isSdkInitialized(Context context) {
		return isInitialized(context);
	}

	public static String getAppName(Context context) {
		return get(context, KEY_APP_NAME);
	}

	public String getAppKey(Context context) {
		return get(context, KEY_APP_KEY);
	}

	public void setAppKey(Context context, String appKey) {
		put(context, KEY_APP_KEY, appKey);
	}

	public String getAppId(Context context) {
		return get(context, KEY_APP_ID);
	}

	/** 三方登录使用的 key，即注册时的 appKey */
	public String getThirdKey(Context context) {
		return getAppKey(context);
	}

	/** 日志等文件所在目录名：应用名，未注册时为包名 */
	public String getAppDirName() {
		Context context = getContext();
		// Without any context the fixed name "usdk" is used; with one, an empty stored app name
		// falls back to the package name.
		if (context == null) {
			return "usdk";
		}
		String name = getAppName(context);
		return TextUtils.isEmpty(name) ? context.getPackageName() : name;
	}

	public Context getContext() {
		return SdkConfig.getInstance().getContext();
	}

	// ---- 账号与登录

	public void setMode(int mode) {
		// Passing null makes this rely on the SdkConfig context.
		put(null, KEY_MODE, String.valueOf(mode));
	}

	private int getMode() {
		try {
			// A missing mode is read as "", which parseInt rejects, so an unset mode counts as
			// MODE_ACCOUNT.
			return Integer.parseInt(get(null, KEY_MODE));
		} catch (Exception e) {
			return MODE_ACCOUNT;
		}
	}

	public int getTokenType() {
		// Only MODE_MSG_IDENT maps to TOKEN_TYPE_IDENT; mode 2 and any other stored number give
		// TOKEN_TYPE_TOKEN.
		return getMode() == MODE_MSG_IDENT ? TOKEN_TYPE_IDENT : TOKEN_TYPE_TOKEN;
	}

	/** In account mode the host app gave the token, so the app renews it. */
	public int getInitState() {
		// Example: with nothing stored the mode is MODE_ACCOUNT, so the result is
		// STATE_APP_HANDLES_TOKEN; MODE_MSG_IDENT or any other value gives
		// STATE_SDK_HANDLES_TOKEN.
		return getMode() == MODE_ACCOUNT ? STATE_APP_HANDLES_TOKEN : STATE_SDK_HANDLES_TOKEN;
	}

	public void setAccountToken(Context context, String token) {
		Context ctx = context != null ? context : getContext();
		// The token lives in its own preferences file, so edits to "usdk_env" do not touch it and
		// it has to be cleared separately by writing an empty string.
		ctx.getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_TOKEN, token == null ? "" : token).commit();
	}

	public String getToken(Context context) {
		try {
			Context ctx = context != null ? context : getContext();
			return ctx.getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
		} catch (Exception e) {
			return "";
		}
	}

	public String getToken() {
		return getToken(getContext());
	}

	public boolean hasToken(Context context) {
		return !TextUtils.isEmpty(getToken(context));
	}

	/** 访问凭证 ac：服务端换发的 ssid，没有时为账号 token */
	public String getAc(Context context) {
		String ssid = get(context, KEY_SSID);
		// Once setSsid stores a non-empty ssid it replaces the token in requests; storing "" or
		// null makes getAc return the token again.
		return TextUtils.isEmpty(ssid) ? getToken(context) : ssid;
	}

	public String getAc() {
		return getAc(getContext());
	}

	public void setSsid(Context context, String ssid) {
		put(context, KEY_SSID, ssid);
	}

	public String getAccountKey(Context context) {
		return get(context, KEY_ACCOUNT_KEY);
	}

	public String getPassword(Context context) {
		return get(context, KEY_PASSWORD);
	}

	public String getUid(Context context) {
		return get(context, KEY_UID);
	}

	public String getCallerUid(Context context) {
		return getUid(context);
	}

	public String getCallerPhone(Context context) {
		return get(context, KEY_PHONE);
	}

	/**
	 * TCP 登录成功：保存服务端下发的 uid、号码和配置（ServiceNotifyHandler）
	 */
	public void onLogin(Context context, String uid, String phone, boolean crm, int accessType) {
		prefs(context).edit().putString(KEY_UID, uid).putString(KEY_PHONE, phone).putBoolean(KEY_CRM, crm)
				.putString(KEY_ACCESS_TYPE, String.valueOf(accessType)).putBoolean(KEY_LOGGED_IN, true).commit();
	}

	public boolean isLoggedIn(Context context) {
		try {
			// Both the stored flag and a non-empty token are required, so clearing the token alone
			// is enough to report logged out.
			return prefs(context).getBoolean(KEY_LOGGED_IN, false) && hasToken(context);
		} catch (Exception e) {
			return false;
		}
	}

	/** 1 VoIP, 2 直拨, 3 OTT 或回拨, 其他 OTT; 由服务端登录应答下发，默认 1 */
	public static int getAccessType(Context context) {
		try {
			// A missing or non-numeric value gives 1; clearLogin removes the key, so after logout
			// this reads 1 again.
			return Integer.parseInt(get(context, KEY_ACCESS_TYPE));
		} catch (Exception e) {
			return 1;
		}
	}

	public static boolean hasCrmPermission(Context context) {
		try {
			return prefs(context).getBoolean(KEY_CRM, false);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 被服务端踢下线：登录状态和 token 都清掉，心跳不再拉起连接，等宿主重新 loginUxinSDK
	 */
	public void onServiceKick(Context context) {
		recordReason("kicked by server");
		Context ctx = context != null ? context : getContext();
		prefs(ctx).edit().putBoolean(KEY_LOGGED_IN, false).commit();
		setAccountToken(ctx, "");
		// The callback is copied before posting, so a clearLogin that nulls loginCallback
		// afterwards does not stop the pending notification; the failure arrives on the main
		// thread with code 6.
		final USDKIAppLoginCallback callback = loginCallback;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onLoginFail(6, "kicked by server");
				}
			});
		}
	}

	/** 登出：清除账号和登录信息 */
	public void clearLogin(Context context) {
		Context ctx = context != null ? context : getContext();
		// The app registration, the mode and the account key and password entries stay; only login
		// data and the token are cleared.
		prefs(ctx).edit().remove(KEY_UID).remove(KEY_PHONE).remove(KEY_SSID).remove(KEY_CRM)
				.remove(KEY_ACCESS_TYPE).putBoolean(KEY_LOGGED_IN, false).commit();
		setAccountToken(ctx, "");
		// With the login callback dropped, a later onServiceKick notifies nobody until
		// setLoginCallback is called again.
		loginCallback = null;
	}

	public void recordReason(String reason) {
		Logger2.info(SdkConfig.logTagSdk, "reason: " + reason);
	}

	public void logMessage(String msg) {
		Logger2.info(SdkConfig.logTagSdk, msg);
	}

	// ---- 回调

	public void setLoginCallback(USDKIAppLoginCallback callback) {
		this.loginCallback = callback;
	}

	public USDKIAppLoginCallback getLoginCallback() {
		return loginCallback;
	}

	public void setCommonCallback(USDKCommonCallback callback) {
		this.commonCallback = callback;
	}

	public USDKAppCallback getAppCallback() {
		return commonCallback;
	}
}
