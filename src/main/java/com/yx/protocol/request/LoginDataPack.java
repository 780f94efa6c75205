/*
 * Data packet whose body text is the caller's login string, returned unchanged.
 */
package com.yx.protocol.request;

import android.content.Context;

import com.yx.datapack.DataPack;

/**
 * 登录数据包（type 0 op 1），包体为调用方给出的登录文本
 */
public class LoginDataPack extends DataPack {

	private final String data;

	public LoginDataPack(Context context, String data) {
		this.data = data;
		// The body is fixed at construction, so the pack is ready at once.
		this.ready = true;
	}

	@Override
	public String getText() {
		return data;
	}
}
