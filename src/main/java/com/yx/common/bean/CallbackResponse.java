/*
 * Parses a callback reply; parse returns null for text that is not a JSON object, and a missing
 * result stays -1, so isSuccess is false.
 */
package com.yx.common.bean;

import org.json.JSONObject;

/**
 * 回拨请求应答 {"result":0,...}，result 为 0 表示服务端已受理。
 */
public class CallbackResponse {

	public int result = -1;

	public static CallbackResponse parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			CallbackResponse response = new CallbackResponse();
			response.result = obj.optInt("result", -1);
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isSuccess() {
		return result == 0;
	}
}
