/*
 * Builds the outgoing login request packet, stamping its header with the next shared serial
 * number, the type, the op and the sender uid.
 */
package com.yx.pack.model;

import android.content.Context;

import com.yx.common.SdkConfig;
import com.yx.datapack.DataPack;
import com.yx.datapack.PackExtras;
import com.yx.pack.handler.RequestPack;

/**
 * 创建发往服务端的登录请求包（唯一的调用方传 type 0 op 1），包头带序列号、类型、操作和发送者 uid。
 */
public class PackFactory {

	public static DataPack create(Context context, int type, int op, String userId) {
		DataPack pack = new RequestPack(context, userId);
		// 与 DataPack.create 共用序列号，超过 20000 归零
		if (SdkConfig.packSerialNumber > 20000) {
			SdkConfig.packSerialNumber = 0;
		}
		pack.extras.putExtra(PackExtras.SN_KEY, SdkConfig.packSerialNumber);
		pack.extras.putExtra(PackExtras.TYPE_KEY, type);
		pack.extras.putExtra(PackExtras.OP_KEY, op);
		pack.extras.putExtra(PackExtras.FUID_KEY, userId);
		// Incremented after stamping, so this pack carries the value read above.
		SdkConfig.packSerialNumber++;
		return pack;
	}
}
