/*
 * Holds the address reply: a result code plus address lists under cs_result, rtpp_result and
 * stun_result, filled by getBeanResultGetCSAddrFromJson.
 */
package com.yx.common.net.bean.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * CS 地址应答：
 * {"result":0,"cs_result":{"data":{"csaddr":["ip:port"]}},"rtpp_result":{"data":{"addrs":[..]}},"stun_result":{"data":{"addrs":[..]}}}
 */
public class ResultGetCSAddrBean {

	public int result = -1;

	public CsResult cs_result;

	public AddrResult rtpp_result;

	public AddrResult stun_result;

	public static class CsResult {
		public CsData data;
	}

	public static class CsData {
		public ArrayList<String> csaddr = new ArrayList<String>();
	}

	public static class AddrResult {
		public AddrData data;
	}

	public static class AddrData {
		public List<String> addrs = new ArrayList<String>();
	}

	public boolean isSuccess() {
		return result == 0;
	}

	/** null when the text is not a JSON object */
	public static ResultGetCSAddrBean getBeanResultGetCSAddrFromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ResultGetCSAddrBean bean = new ResultGetCSAddrBean();
			// A missing result stays -1, so isSuccess is false.
			bean.result = obj.optInt("result", -1);
			JSONObject cs = data(obj, "cs_result");
			// A section is filled only when both it and its data object exist; otherwise the field
			// stays null, so callers must null-check each section, though a present one always has
			// non-null data and list.
			if (cs != null) {
				bean.cs_result = new CsResult();
				bean.cs_result.data = new CsData();
				bean.cs_result.data.csaddr.addAll(strings(cs.optJSONArray("csaddr")));
			}
			JSONObject rtpp = data(obj, "rtpp_result");
			if (rtpp != null) {
				bean.rtpp_result = new AddrResult();
				bean.rtpp_result.data = new AddrData();
				bean.rtpp_result.data.addrs.addAll(strings(rtpp.optJSONArray("addrs")));
			}
			JSONObject stun = data(obj, "stun_result");
			if (stun != null) {
				bean.stun_result = new AddrResult();
				bean.stun_result.data = new AddrData();
				bean.stun_result.data.addrs.addAll(strings(stun.optJSONArray("addrs")));
			}
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject data(JSONObject obj, String key) {
		JSONObject part = obj.optJSONObject(key);
		return part == null ? null : part.optJSONObject("data");
	}

	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each entry is converted with optString; a missing array yields an empty list
				// rather than null.
				list.add(array.optString(i));
			}
		}
		return list;
	}
}
