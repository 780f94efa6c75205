/*
 * Reads the active network once per call and maps it to a code. getNetworkType and
 * getNetworkSubtype classify it by radio generation through networkClass. getNetType and isWifi
 * distinguish only Wi-Fi from everything else. Any failure to read connectivity counts as no
 * network.
 */
package com.yx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络：
 * getNetworkType  -1 无网络, 1 WIFI, 2 2G, 3 3G, 4 4G及以上, 0 其他移动网络;
 * getNetworkSubtype 同上但无网络时为 0;
 * getNetType       0 无网络, 1 WIFI, 2 移动网络.
 */
public class NetworkUtils {

	/**
	 * Only getNetworkType returns this value; getNetworkSubtype and getNetType use 0 for no
	 * network.
	 */
	public static final int NO_NETWORK = -1;

	private static NetworkInfo activeInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that exists but is still connecting counts as no network.
			return info != null && info.isConnected() ? info : null;
		} catch (Exception e) {
			// Exceptions, such as a null context or a denied permission, also count as no network.
			return null;
		}
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null) {
			return NO_NETWORK;
		}
		return networkClass(info);
	}

	public static int getNetworkSubtype(Context context) {
		NetworkInfo info = activeInfo(context);
		return info == null ? 0 : networkClass(info);
	}

	public static int getNetType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null) {
			return 0;
		}
		// Only TYPE_WIFI gives 1 here; Ethernet, which networkClass groups with Wi-Fi, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static int networkClass(NetworkInfo info) {
		// Wi-Fi and Ethernet give 1 without looking at the subtype.
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return 1;
		}
		// Mobile networks are classified by subtype: for example, GPRS gives 2, HSPA gives 3 and
		// LTE gives 4. Any subtype not listed, including unknown, gives 0.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return 3;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return 4;
		default:
			return 0;
		}
	}
}
