/*
 * Base class for parsing push messages. Subclasses fill these public caller fields, which default
 * to 0 or an empty string, while parsing.
 */
package com.yx.datapack;

import org.json.JSONException;

/**
 * 推送消息解析的基类：主叫信息字段
 */
public abstract class PackParser {

	public int msgType = 0;
	public String callerUid = "";
	public String callerPhone = "";
	public String nickname = "";
	public String pic = "";
	public int vip = 0;
	public String location = "";

	public abstract Object parse(String jsonString) throws JSONException;
}
