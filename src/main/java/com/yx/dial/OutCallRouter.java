/*
 * Decides how a call goes out and starts it. resolveCallMode turns the network state and access
 * type into a mode code. startCall maps that code to a DialParam dial type and calls
 * DialCaller.dial, or hands off to the system dialer. configureUGo pushes TCP, base and media
 * settings to UGo and runs before each dial built by fillCallParam.
 */
package com.yx.dial;

import android.content.Context;
import android.text.TextUtils;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.api.USDKApi;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.common.core.AppEnvironment;
import com.yx.dial.interfaces.USDKDialStateCallbackI;
import com.yx.util.NetworkUtils;
import com.yx.util.PermissionUtils;
import com.yx.util.PhoneUtil;
import com.yx.util.log.ErrorLogger;

/**
 * 用于配置UGo SDK参数、权限验证以及进行OutCall资源
 * 
 * 
 */
public class OutCallRouter {
	
	//录音权限
	public static boolean requestRecordPermission(Context context){
		// The result of the request is not reported back; the return value is false in every case.
		PermissionUtils.requestPermission(context, "android.permission.RECORD_AUDIO");
		return false;
	}
	
	/**
	 * 配置UGo的TCP、基础和媒体参数
	 * 
	 */
	public static void configureUGo(String callerUid,String callerPhone) {
		
		/**************************第一步*********************************/
		UGoAPIParam.TcpConfig tcpConfig = new UGoAPIParam.TcpConfig();
		// The TCP config goes in under id 1, the base config under id 0 and the media config under
		// id 100, in that order.
		tcpConfig.tcp_enabled=false;
		UGoManager.getInstance().pub_UGoSetConfig(1, tcpConfig, 0);
		/******************************************************************/
		UGoAPIParam.UGoConfig stUgoConfig = new UGoAPIParam.UGoConfig();
		stUgoConfig.rc4_enabled=false;
		stUgoConfig.video_enabled=false;

		stUgoConfig.pb_enabled=false;
		stUgoConfig.platform=4;
		stUgoConfig.brand="acme";
		stUgoConfig.phone=callerPhone;
		stUgoConfig.uid=callerUid;

		UGoManager.getInstance().pub_UGoSetConfig(0, stUgoConfig, 0);

		// 开启前向纠错
		UGoAPIParam.MediaConfig mCfg = new UGoAPIParam.MediaConfig();
		// The media config is read back first, so only the FEC flag changes and the other current
		// media values are written back as they were.
		UGoManager.getInstance().pub_UGoGetConfig(100, mCfg, 0);
		
		mCfg.ucFecEnable=1;
		UGoManager.getInstance().pub_UGoSetConfig(100, mCfg, 0);
	}
	
	/**
	 * 按接入方式进行外呼
	 * 
	 * @param context
	 * @param callMode
	 * @param param
	 * @param stateCallback
	 */
	public static void startCall(Context context, int callMode, DialParam param,
			USDKDialStateCallbackI stateCallback) {
		// A null callback becomes the default implementation so that every branch below can report
		// through it.
		USDKDialStateCallbackI callBack = stateCallback; 
		if (callBack == null) {
			callBack = new USDKIDialStateCallbackDefaultImpl();
		}
		if (context == null) {
			ErrorLogger.log("stateCallback=null");
		}
		if (param == null) {
			ErrorLogger
					.log("param=null");
		}
		String calledPhone = param.getCalledPhone();
		if (TextUtils.isEmpty(calledPhone)) {
			ErrorLogger.log("calledPhone="+calledPhone);
		}
		// Modes 0, 4 and 5 open the out-call screen, set the matching dial type (OTT, VoIP or
		// direct) and go through DialCaller.dial, which adds the connection check.
		if (callMode == MODE_0) {
			USDKApi.getInstance().startOutCallActivity(context, param);
			param.setDialType(USDKDialManager.DIAL_TYPE_OTT);
			DialCaller.getInstance().dial(context, param, callBack);
		} else if (NET_TYPE_4 == callMode){//VOIP
			USDKApi.getInstance().startOutCallActivity(context, param);
			param.setDialType(USDKDialManager.DIAL_TYPE_VOIP);
			DialCaller.getInstance().dial(context, param, callBack);
		} else if (NET_TYPE_5 == callMode) {//直拨
			USDKApi.getInstance().startOutCallActivity(context, param);
			param.setDialType(USDKDialManager.DIAL_TYPE_DIRECT);
			DialCaller.getInstance().dial(context, param, callBack);
		} else if (MODE_2 == callMode) {//无网 走系统通话
			// System mode reports onSystemCall, drops the cached callback and hands the number to
			// the system dialer; UGo is not involved.
			callBack.onSystemCall(0,"通过系统电话呼叫");
			USDKDialManager.getInstance().setStateCallback(null);
			PhoneUtil.dialBySystem(context, calledPhone);
		} else if (MODE_1 == callMode) {//回拨模式
			// Callback mode opens no out-call screen here; DialCaller.dial launches the callback
			// activity for this dial type.
			param.setDialType(USDKDialManager.DIAL_TYPE_CALLBACK);
			DialCaller.getInstance().dial(context, param, callBack);
		}else{
			// Any other code, such as 3, fails with 109.
			callBack.onFail(109, "unkown outcall mode error");
		}
		
	  }
	 
	 
	 public static final int MODE_1 = 1;// 双向回拨
	 public static final int MODE_2 = 2;// 系统电话
	 public static final int MODE_0_ALT = 0;
	 public static final int MODE_0 = 0;// ott 计费方式
	 public static final int MODE_3 = 3;
	 
	 
   public static final int NET_TYPE_3  = 3;
   public static final int NET_TYPE_2 = 2;
   public static final int NET_TYPE_4 = 4;
   public static final int NET_TYPE_1 = 1;
   public static final int NET_TYPE_5 = 5;
 
	 /**
	  * 通过访问类型和网络状态获取当前接入方式
	  * @param context
	  * @return
	  */
    public static int resolveCallMode(Context context) {
      // Starts at MODE_1 and keeps it only when the access type is 3 and the network type is 2. No
      // network gives 2, access type 1 gives 4 and access type 2 gives 5. Access type 3 on any
      // other network, or any other access type, gives 0. Every result is a mode that startCall
      // handles.
      int callMode = MODE_1;
      int netType = NetworkUtils.getNetworkType(context);
      if (NetworkUtils.NO_NETWORK == netType) {
      	callMode = MODE_2;
      } else {
        int accessType = AppEnvironment.getAccessType(context);
        if (accessType == 1) {
        	callMode = NET_TYPE_4;
        } else if (accessType == 2) {
        	callMode = NET_TYPE_5;
        } else if (accessType == 3) {
          if (2 != netType) {
        	  callMode = MODE_0;
          }
        } else {
        	callMode = MODE_0;
        }
      }
      return callMode;
    }
    
   UGoAPIParam.RtppSrvConfig[] rtppServers = null;
}
