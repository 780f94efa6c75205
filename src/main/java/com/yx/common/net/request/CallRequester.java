/*
 * Sends the SDK's HTTP requests: each request builds a URL from the base address, a path and the
 * shared query from common, then exchange performs it and returns a two-slot array {reply, error}.
 * deliver turns that array into onSuccess or onFailed. The synchronous methods call it on the
 * caller's thread, while async runs the exchange on AsyncTaskRunner and posts deliver to the main
 * looper. Only non-200 statuses and exceptions count as failures.
 */
package com.yx.common.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.core.AsyncTaskRunner;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 呼叫服务的 HTTP 请求。基地址读自系统属性 yx.server（默认 http://localhost:8090/），
 * 路径都相对于它。每个请求带上 ac、uid、appid、appkey 和 SDK 版本 v。<br>
 * getCsAddress / requestCsAddress / request 在调用线程上同步执行（调用方已在后台线程）；
 * requestCallback、getCrm、getToken、requestBrandRecords 在后台线程执行，回调在主线程。
 * 成功回调的参数是应答文本。
 */
public class CallRequester {

	private static final String TAG = SdkConfig.logTagSdk;

	/** 基地址设置项 */
	public static final String SERVER_PROPERTY = "yx.server";
	public static final String DEFAULT_SERVER = "http://localhost:8090/";

	/** 鉴权（identify / login），相对基地址 */
	public static String authUrl = "auth";
	/** 换取 ssid，相对基地址 */
	public static String refreshSsidPath = "refreshSsid";

	private static final int TIMEOUT = 15 * 1000;

	private static class InstanceHolder {
		private static final CallRequester INSTANCE = new CallRequester();
	}

	private CallRequester() {
	}

	public static CallRequester getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static String getBaseUrl() {
		String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		// A yx.server value without a trailing slash gets one, so joining it with a path such as
		// "cs" never merges the two into one segment.
		return base.endsWith("/") ? base : base + "/";
	}

	/** A path relative to the base address becomes absolute; absolute URLs pass through. */
	public static String resolve(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return getBaseUrl() + url;
	}

	// ---- requests

	/** 获取 CS (TCP) 地址，同步 */
	public void getCsAddress(Context context, IUSDKHttpCallback callback) {
		deliver(get(context, "cs", null), callback);
	}

	/** 获取 CS (TCP) 地址，同步；与 getCsAddress 是同一个请求 */
	public void requestCsAddress(Context context, IUSDKHttpCallback callback) {
		getCsAddress(context, callback);
	}

	/** 上报通话质量，同步；callData 为报告文本 */
	public void request(Context context, String callData, IUSDKHttpCallback callback) {
		// The report goes out as a POST body, with the shared parameters in the URL query instead.
		deliver(post(resolve("report") + "?" + common(context), callData), callback);
	}

	/** 请求回拨：called 被叫号码，mt 通话时长上限（秒），tapeflag 1 录音 / 0 不录音 */
	public static void requestCallback(final Context context, String called, int mt, int tapeflag,
			IUSDKHttpCallback callback) {
		// The number is URL-encoded, while mt and tapeflag are plain integers and need no
		// encoding.
		final String query = "called=" + encode(called) + "&mt=" + mt + "&tapeflag=" + tapeflag;
		async(context, "callback", query, callback);
	}

	/** 按号码查询 CRM 信息 */
	public static void getCrm(Context context, String phone, IUSDKHttpCallback callback) {
		async(context, "crm", "phone=" + encode(phone), callback);
	}

	/** 用账号和密码换取 token */
	public void getToken(Context context, String uid, String passwd, IUSDKHttpCallback callback) {
		async(context, "token", "account=" + encode(uid) + "&pwd=" + encode(passwd), callback);
	}

	/** 品牌联系人记录 */
	public void requestBrandRecords(Context context, IUSDKHttpCallback callback) {
		async(context, "brand", null, callback);
	}

	// ---- HTTP

	private static void async(final Context context, final String path, final String query,
			final IUSDKHttpCallback callback) {
		AsyncTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				final String[] result = get(context, path, query);
				// The blocking exchange stays on the worker thread and only the callback moves to
				// the main thread, so callers can touch views in it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(result, callback);
					}
				});
			}
		});
	}

	/** result[0] is the reply text, or null with the error in result[1] */
	private static void deliver(String[] result, IUSDKHttpCallback callback) {
		if (callback == null) {
			return;
		}
		// A reply of "" still counts as success, because only a null first slot means failure.
		if (result[0] != null) {
			callback.onSuccess(result[0]);
		} else {
			callback.onFailed(result[1]);
		}
	}

	private static String common(Context context) {
		Context ctx = context != null ? context : SdkConfig.getInstance().getContext();
		AppEnvironment env = AppEnvironment.getInstance();
		// Without any context only the version can be sent, so the request carries no credentials.
		if (ctx == null) {
			return "v=" + encode(SdkConfig.usdkVersion);
		}
		// Example: an ac of "a b" starts the query as "ac=a+b&uid=...", since each value is
		// form-encoded by encode.
		return "ac=" + encode(env.getAc(ctx)) + "&uid=" + encode(env.getUid(ctx)) + "&appid="
				+ encode(env.getAppId(ctx)) + "&appkey=" + encode(env.getAppKey(ctx)) + "&v="
				+ encode(SdkConfig.usdkVersion);
	}

	private static String[] get(Context context, String path, String query) {
		// An empty or null query adds nothing, so no trailing "&" is sent.
		String url = resolve(path) + "?" + common(context) + (TextUtils.isEmpty(query) ? "" : "&" + query);
		return exchange(url, null);
	}

	/** POST a body (form or text) synchronously; returns {text, error} as in get. */
	public static String[] post(String url, String body) {
		return exchange(url, body);
	}

	private static String[] exchange(String url, String body) {
		HttpURLConnection conn = null;
		try {
			Logger2.debug(TAG, "http " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-null body switches to a form POST; with no body the connection stays a GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200 is a failure reported as "http " plus the code, e.g. "http
			// 404", and the body is not read.
			if (code != HttpURLConnection.HTTP_OK) {
				return new String[] { null, "http " + code };
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; decoding happens only after
			// all bytes arrived, so multi-byte characters split across reads stay intact.
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			in.close();
			return new String[] { data.toString("UTF-8"), null };
		} catch (Exception e) {
			Logger2.error(TAG, "http error " + url + " e=" + e.getMessage());
			// valueOf keeps the error slot non-null even when the exception has no message, in
			// which case it holds the text "null".
			return new String[] { null, String.valueOf(e.getMessage()) };
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String encode(String value) {
		try {
			// null is sent as an empty value instead of the text "null".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
