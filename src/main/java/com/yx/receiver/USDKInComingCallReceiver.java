/*
 * Hangs up the current network call when a system phone call goes off-hook while the call engine
 * is active.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gl.softphone.UGoManager;
import com.yx.common.SdkConfig;
import com.yx.ugo.USDKCallMaster;
import com.yx.util.Logger2;

/**
 * 通话界面上的系统来电：接起系统电话时挂断当前网络通话。
 */
public class USDKInComingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		Logger2.info(SdkConfig.logTagSdk, "system phone state " + state);
		// Only OFFHOOK (the user answered or placed a system call) counts; RINGING alone does not
		// end the network call. A state of 0 from pub_UGoGetState skips the hangup.
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && UGoManager.getInstance().pub_UGoGetState() != 0) {
			USDKCallMaster.getInstance().handleUiEvent(USDKCallMaster.ACTIVITY_ACTION_HANGUP);
		}
	}
}
