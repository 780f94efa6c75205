/*
 * Records a dial attempt that could not start because TCP was down. Each record is logged, and it
 * is uploaded in the background only when reporting has been enabled.
 */
package com.yx.report.stats;

import com.yx.common.SdkConfig;
import com.yx.common.core.AsyncTaskRunner;
import com.yx.common.net.request.CallRequester;
import com.yx.util.Logger2;

import org.json.JSONObject;

/**
 * 没能发起的呼叫（TCP 未连接）统计：开启上报时随报告接口上传一条记录
 * {"stat":"dial_not_connected","type":..,"uid":..,"phone":..,"called":..,"time":..}。
 */
public class CallStats {

	/**
	 * Off by default; it is process-wide static state shared by all callers.
	 */
	private static boolean reportEnabled = false;

	public static void setReportEnabled(boolean enabled) {
		reportEnabled = enabled;
	}

	/**
	 * @param type 1 直拨, 3 VoIP, 5 OTT
	 */
	public static void record(int type, String uid, String phone, String extra, String called) {
		// Final so the background Runnable can capture it.
		final JSONObject json = new JSONObject();
		try {
			json.put("stat", "dial_not_connected");
			json.put("type", type);
			json.put("uid", uid);
			json.put("phone", phone);
			json.put("extra", extra);
			json.put("called", called);
			// Wall-clock time in milliseconds when the record was built, not when it was sent.
			json.put("time", System.currentTimeMillis());
		} catch (Exception e) {
		}
		Logger2.info(SdkConfig.logTagSdk, "call stats " + json);
		// Logging always happens; upload only happens when reporting is on.
		if (!reportEnabled) {
			return;
		}
		// Runs off the calling thread, because it performs a network request.
		AsyncTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				// A null callback means the outcome of the upload is ignored.
				CallRequester.getInstance().request(SdkConfig.getInstance().getContext(), json.toString(), null);
			}
		});
	}
}
