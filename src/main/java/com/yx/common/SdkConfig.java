package com.yx.common;

import android.content.Context;

import com.yx.common.core.AppEnvironment;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * SDK 全局配置：日志标签、版本号、包序列号以及宿主应用的上下文。
 */
public class SdkConfig {

	public static String logTagSdk = "USDK";

	public static String logTagTcp = "USDK_TCP";

	/** SDK 版本号 */
	public static String usdkVersion = "1.0.0";

	/** 渠道号，随 QoS 上报 */
	public static String channelId = "usdk";

	/** 注册时的 appKey */
	public static String appKey = null;

	/** 数据包序列号计数器（DataPack / PackFactory 共用） */
	public static int packSerialNumber = 0;

	/** 当前登录用户 */
	public static class UserInfo {
		public String userId = "";
	}

	private Context context;

	private static class InstanceHolder {
		private static final SdkConfig INSTANCE = new SdkConfig();
	}

	private SdkConfig() {
	}

	public static SdkConfig getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public Context getContext() {
		return context;
	}

	/** The application context is kept, never an Activity. */
	public void setContext(Context ctx) {
		if (ctx != null) {
			this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}

	/** The uid the call server gave at the last TCP login ("" before the first login). */
	public UserInfo getUserInfo() {
		UserInfo info = new UserInfo();
		if (context != null) {
			info.userId = AppEnvironment.getInstance().getUid(context);
		}
		return info;
	}

	/**
	 * 版本帧内容：UTF-8 JSON {"pv":SDK版本,"platform":4,"appid":包名,"uid":uid}
	 */
	public static byte[] buildProtocolPacket(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("pv", usdkVersion);
			json.put("platform", 4);
			if (context != null) {
				json.put("appid", AppEnvironment.getInstance().getAppId(context));
				json.put("uid", AppEnvironment.getInstance().getUid(context));
			}
		} catch (Exception e) {
		}
		return json.toString().getBytes(Charset.forName("UTF-8"));
	}
}
