/*
 * Builds the login request data packet that answers the server's login trigger. The body JSON
 * combines randcode, the current token and the stored uid. getHeader and getBody return DataPack's
 * encoded header bytes and encrypted body bytes for sending as a USDKYxMessage.
 */
package com.yx.pack.handler;

import android.content.Context;

import com.yx.common.core.AppEnvironment;
import com.yx.datapack.DataPack;
import com.yx.network.tcp.USDKYxMessage;
import com.yx.util.Logger2;

import org.json.JSONObject;

/**
 * 应答服务端登录触发包（type 0 op 5）的登录请求包（type 0 op 1）。<br>
 * 包体 JSON：{"randcode":服务端下发的随机码,"token":账号 token,"uid":上次登录的 uid（首次为空）}
 */
public class RequestPack extends DataPack {

	/**
	 * Empty until the caller copies in the randcode from the trigger packet; it must be set before
	 * the body is built.
	 */
	public String randcode = "";

	private final Context context;
	private final String uid;

	public RequestPack(Context context, String uid) {
		this.context = context;
		this.uid = uid;
		// Marked ready at construction, because the body is built on demand from the fields.
		this.ready = true;
	}

	public int getPackType() {
		return USDKYxMessage.TYPE_DATA;
	}

	public byte[] getHeader() {
		return getEncodedBytes();
	}

	public byte[] getBody() {
		return getEncryptedBytes();
	}

	/** 包头的 JSON 文本 */
	public String getExtra() {
		// The header JSON that PackFactory filled, used as the message's log label.
		return extras.json.toString();
	}

	@Override
	public String getText() {
		JSONObject body = new JSONObject();
		try {
			body.put("randcode", randcode);
			// The token is read each time the body is built, so a token refreshed after
			// construction is still used.
			body.put("token", AppEnvironment.getInstance().getToken(context));
			body.put("uid", uid);
		} catch (Exception e) {
			// JSONObject.put only fails for invalid keys or values such as NaN, so an error here
			// is logged and the body is sent with what was added.
			Logger2.error("RequestPack", "body e=" + e.getMessage());
		}
		return body.toString();
	}
}
