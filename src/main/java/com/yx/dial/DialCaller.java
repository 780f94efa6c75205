/*
 * Turns a DialParam into an actual call. dial caches the state callback in USDKDialManager and
 * sends the callback dial type to the callback screen. For every other type it checks the TCP
 * proxy connection: when connected it dials through dialViaUGo, otherwise it records a stats entry
 * and restarts the service. dialViaUGo and dialDirect fill a UGo CallDialPara through
 * fillCallParam, which also pushes UGo configuration and the HD voice switch before the struct
 * reaches pub_UGoDial. redial replays the param and callback that USDKDialManager holds.
 */
package com.yx.dial;

import android.content.Context;
import android.text.TextUtils;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.activity.USDKCallbackActivity;
import com.yx.report.stats.CallStats;
import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.core.ServiceRestarter;
import com.yx.dial.interfaces.USDKDialStateCallbackI;
import com.yx.util.log.ErrorLogger;
import com.yx.util.Logger2;
import com.yx.util.NetworkUtils;
import com.yx.network.tcp.USDKTcpProxy;

import org.webrtc.voiceengine.AudioDeviceManager;

/**
 * 双模方式的选择
 * 
 */
public class DialCaller {

	public static final int CALL_TYPE_DIRECT = 1;
	public static final int CALL_TYPE_CALLBACK = 2;
	public static final int CALL_TYPE_VOIP = 3;
	public static final int CALL_TYPE_SYSTEM = 4;
	public static final int CALL_TYPE_OTT = 5;

	private static class SingletonHolder {
		/**
		 * Created on the first getInstance call, when the JVM initializes the holder class; that
		 * initialization runs once, so every caller shares this instance.
		 */
		private static final DialCaller INSTANCE = new DialCaller();
	}

	public static DialCaller getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 
	 * @param context
	 * @param param
	 * @param stateCallback
	 */
	public void dial(final Context context, final DialParam param, USDKDialStateCallbackI stateCallback) {
		if (context == null) {
			ErrorLogger.log("context=null");
		}
		// Caller phone and uid are used only for the stats record written when the TCP connection
		// is down.
		String caller_phone = AppEnvironment.getInstance().getCallerPhone(context);
		String caller_uid = AppEnvironment.getInstance().getCallerUid(context);
		String called_phone = param.getCalledPhone();
		// 缓存回调
		USDKDialManager.getInstance().setStateCallback(stateCallback);
		// The callback dial type skips the TCP connection check and hands the number, talk-time
		// limit and record flag to the callback activity.
		if (param.getDialType() == USDKDialManager.DIAL_TYPE_CALLBACK) {
			USDKCallbackActivity.go2USDKCallbackActivity(
					context,
					param.calledPhone,
					param.getLimitTalkTime(),
					param.isNeedRecord());
		} else {
			// The three branches differ only in the code given to CallStats.record, which equals
			// the dial type value: 1 for direct, 3 for VoIP and 5 for OTT or any other type.
			if (param.getDialType() == USDKDialManager.DIAL_TYPE_DIRECT) {
				boolean isConnection = USDKTcpProxy.getInstance().isConnection();
				Logger2.info(SdkConfig.logTagSdk, "拨打电话检查连接状态:" + isConnection);
				if (isConnection) {
					dialViaUGo(context, param, stateCallback);
				} else {
					// When disconnected, no call is placed and this method reports nothing to
					// stateCallback; it enables reporting, logs the attempt with an empty fourth
					// argument and restarts the service.
					CallStats.setReportEnabled(true);
					CallStats.record(1,
							caller_uid, caller_phone, "", called_phone);
					ServiceRestarter.start(context);
				}
			} else if (param.getDialType() == USDKDialManager.DIAL_TYPE_VOIP) {
				boolean isConnection = USDKTcpProxy.getInstance().isConnection();
				Logger2.info(SdkConfig.logTagSdk, "拨打电话检查连接状态:" + isConnection);
				if (isConnection) {
					dialViaUGo(context, param, stateCallback);
				} else {
					CallStats.setReportEnabled(true);
					CallStats.record(3,
							caller_uid, caller_phone, "", called_phone);
					ServiceRestarter.start(context);
				}
			} else {
				boolean isConnection = USDKTcpProxy.getInstance().isConnection();
				Logger2.info(SdkConfig.logTagSdk, "拨打电话检查连接状态:" + isConnection);
				if (isConnection) {
					dialViaUGo(context, param, stateCallback);
				} else {
					CallStats.setReportEnabled(true);
					CallStats.record(5,
							caller_uid, caller_phone, "", called_phone);
					ServiceRestarter.start(context);
				}
			}
		}
	}

	@Deprecated
	public void dialLegacy(Context context,int callMode,String sender,String senderUid,String callee,String calleeUid){
		// Every argument except context is ignored; the call reuses the param and callback last
		// stored in USDKDialManager.
		redial(context);
	}
	
	/**
	 * Needs context, the stored DialParam and the stored callback; when any of them is null it
	 * only logs, and no call is placed.
	 */
	private void redial(Context context){
		final DialParam param = USDKDialManager.getInstance().getDialParam();
		final USDKDialStateCallbackI stateCallback=USDKDialManager.getInstance().getStateCallback();
		Logger2.info(SdkConfig.logTagSdk, "重连拨打电话"+context);
		if(context==null){
			Logger2.info(SdkConfig.logTagSdk, "重连拨打电话取消 context"+context);
		}else if(param==null){
			Logger2.info(SdkConfig.logTagSdk, "重连拨打电话取消 param"+param);
		}else if(stateCallback==null){
			Logger2.info(SdkConfig.logTagSdk, "重连拨打电话取消 stateCallback"+stateCallback);
		}else{
			dialViaUGo(context, param, stateCallback);
		}
	}
	
	/**
	 * 根据dialType选择呼叫模式，交给UGo呼叫
	 * @param context
	 * @param param
	 * @param stateCallback
	 */
	public void dialViaUGo(Context context, DialParam param, USDKDialStateCallbackI stateCallback){
		UGoAPIParam.CallDialPara stCallDialPara = new UGoAPIParam.CallDialPara();
		// The mode follows the dial type: VoIP gives 6, direct gives 4, and any other type, such
		// as OTT (5) or callback (2), keeps 5.
		int mode = 5;
		if (param.getDialType() == USDKDialManager.DIAL_TYPE_VOIP) {
			mode = 6;
		} else if (param.getDialType() == USDKDialManager.DIAL_TYPE_DIRECT) {
			mode = 4;
		}
		fillCallParam(context, param, stCallDialPara, mode);
		AudioDeviceManager.getInstance().audioDeviceOccupy(0);
		UGoManager.getInstance().pub_UGoDial(stCallDialPara, 0);
	}
	
	@Deprecated
	public void dialByPhone(Context context,String sender,String senderUid,String callee,String calleeUid){
		// Pushes the UGo configuration with the sender identity first, then sets HD voice by
		// network subtype the same way fillCallParam does, and finally dials in fixed mode 5.
		OutCallRouter.configureUGo(senderUid, sender);
		int networkType = NetworkUtils.getNetworkSubtype(context);
		if (1 == networkType || networkType ==4) {
			UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(true);
		} else {
			UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(false);
		}
		UGoAPIParam.CallDialPara stCallDialPara = new UGoAPIParam.CallDialPara();
		if (TextUtils.isEmpty("")) {
				stCallDialPara.biz = "";
		} else {
				stCallDialPara.biz = "";
		}
		stCallDialPara.mode = 5;
		// Unlike fillCallParam, this path sends the callee uid and applies no talk-time limit or
		// recording flag.
		stCallDialPara.phone = callee;
		stCallDialPara.uid = calleeUid;
		stCallDialPara.video_enable = 0;
		stCallDialPara.ucalltype = 0;
		stCallDialPara.video_enable = 0;
		
		
		AudioDeviceManager.getInstance().audioDeviceOccupy(0);
		UGoManager.getInstance().pub_UGoDial(stCallDialPara, 0);
	}
	/**
	 * 以模式4呼叫.
	 * 
	 * @param context
	 * @param param
	 * @param stateCallback
	 */
	public void dialDirect(Context context, DialParam param,
			USDKDialStateCallbackI stateCallback) {
		UGoAPIParam.CallDialPara stCallDialPara = new UGoAPIParam.CallDialPara();
		// The mode is fixed at 4 whatever dial type the param carries.
		fillCallParam(context, param, stCallDialPara, 4);
		UGoManager.getInstance().pub_UGoDial(stCallDialPara, 0);
	}


	/**
	 * Fills the given struct in place and, as a side effect, reconfigures UGo on every call with
	 * the caller phone from AppEnvironment and an empty caller uid.
	 */
	private void fillCallParam(Context context, DialParam param,
			UGoAPIParam.CallDialPara stCallDialPara, int mode) {
		String callerPhone = AppEnvironment.getInstance().getCallerPhone(context);
		String calledPhone = param.getCalledPhone();
		boolean isNeedRecord = param.isNeedRecord();
		long limitTime = param.getLimitTalkTime();
		String callerUid = "";
		String calledUid = "";
		// The talk-time limit travels in biz as a decimal string, so the default 32767 becomes
		// "32767"; on the USDKDialManager.dial path it is at most 0x7fff.
		String biz = String.valueOf(limitTime);
		OutCallRouter.configureUGo(callerUid, callerPhone);
		int networkType = NetworkUtils.getNetworkSubtype(context);
		// HD voice SDP is switched on only for network subtypes 1 and 4, and off for any other
		// value.
		if (1 == networkType ||  4 == networkType) {
			UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(true);
		} else {
			UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(false);
		}
		stCallDialPara.mode = mode;
		stCallDialPara.phone = calledPhone;
		// The callee uid is sent empty; only the phone number comes from param.
		stCallDialPara.uid = calledUid;
		stCallDialPara.ucalltype = 0;
		stCallDialPara.video_enable = 0;

		stCallDialPara.biz = biz;

		// 录音
		if (isNeedRecord) {
			// Recording adds 10 to ucalltype, so the base value 0 becomes 10.
			stCallDialPara.ucalltype += 10;
		}
		Logger2.info(SdkConfig.logTagSdk, "callerPhone =" + callerPhone
				+ "   stCallDialPara=" + stCallDialPara);
	}

	public void dialInBackground(final Context context, final String callerPhone,
			final String uid, final String phone, final String nickname) {
		// Starts a new thread for each call; phone is passed as the callee and uid in the
		// callerUid position.
		new Thread(new Runnable() {
			@Override
			public void run() {
				dialStub(context,callerPhone,phone,uid);
			}
		}).start();
	}
	
	private void dialStub(final Context context,final String caller, final String callee,final String callerUid ){
	}
}
