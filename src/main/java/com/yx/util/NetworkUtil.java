/*
 * Gives the starting NAT type from connectivity: -1 when nothing is connected, otherwise 0 for any
 * network type.
 */
package com.yx.util;

import android.content.Context;

/**
 * NAT 类型：SDK 本身不探测，交给引擎（pub_UGoDetectNatType）探测；
 * 有网络时传 0（未知，需要探测），无网络时传 -1。
 */
public class NetworkUtil {

	public static int getNatType(Context context) {
		return NetworkUtils.getNetworkType(context) == NetworkUtils.NO_NETWORK ? -1 : 0;
	}
}
