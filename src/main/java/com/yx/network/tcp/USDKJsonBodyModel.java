/*
 * Parses a server packet body as JSON and exposes its randcode.
 */
package com.yx.network.tcp;

import org.json.JSONObject;

/**
 * 服务端包体（JSON 文本）。登录触发包（type 0 op 5）的包体为 {"randcode":"..."}。
 */
public class USDKJsonBodyModel {

	private JSONObject json = new JSONObject();

	public void ResponseBody(String body) {
		// Reset first, so a failed parse leaves an empty object instead of the previous packet's
		// fields.
		json = new JSONObject();
		try {
			json = new JSONObject(body);
		} catch (Exception e) {
			// 空的或不是 JSON 的包体没有字段
		}
	}

	public String getRandcode() {
		// Returns an empty string when the key is missing or the body did not parse.
		return json.optString("randcode", "");
	}
}
