/*
 * Public entry for placing a call. dial validates the input, the SDK state and the talk-time
 * limit, then asks OutCallRouter for a call mode. Depending on the mode, it shows a confirmation
 * dialog for a system call, checks the token for callback mode, or checks the record permission
 * before handing off to OutCallRouter.startCall. The singleton holds the state callback and
 * DialParam that DialCaller and DialEvent share; prepare stores both and reset clears both.
 */
package com.yx.dial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.core.ServiceRestarter;
import com.yx.dial.interfaces.USDKDialStateCallbackI;
import com.yx.util.CallDialog;
import com.yx.util.Logger2;
import com.yx.util.PermissionUtils;
import com.yx.util.log.ErrorLogger;

/**
 * 
 * 拨打电话入口。
 * 
 */
public class USDKDialManager {
	private static class SingletonStaticInternalClass {
		private static final USDKDialManager instance = new USDKDialManager();
	}

	/**
	 * DialCaller compares param dial types against these; the codes it records in CallStats use
	 * the same values, and OutCallRouter writes them into DialParam.
	 */
	public static int DIAL_TYPE_DIRECT = 1;
	public static int DIAL_TYPE_CALLBACK = 2;
	public static int DIAL_TYPE_VOIP = 3;
	public static int DIAL_TYPE_OTT = 5;
	// 回调方法
	private USDKDialStateCallbackI stateCallback;

	/**
	 * Written only by prepare and reset; DialCaller.redial reads it back.
	 */
	private DialParam dialParam;

	public USDKDialStateCallbackI getStateCallback() {
		return stateCallback;
	}

	public void setStateCallback(USDKDialStateCallbackI stateCallback) {
		this.stateCallback = stateCallback;
	}

	public void setDialParam(DialParam dialParam) {
		this.dialParam = dialParam;
	}

	public DialParam getDialParam() {
		return dialParam;
	}

	private USDKDialManager() {
	}

	public static USDKDialManager getInstance() {
		return SingletonStaticInternalClass.instance;
	}

	/**
	 * 拨号，需要初始化和登录后才能使用。
	 * 
	 * @param context
	 * @param param
	 *            包装了调用参数的JavaBean
	 * @param stateCallback
	 *            回调方法
	 */
	public static void dial(final Context context, final DialParam param,
			final USDKDialStateCallbackI stateCallback) {
		// 服务启动
		ServiceRestarter.start(context);
		// A null callback is replaced by the default implementation so that each failure below can
		// still be reported.
		USDKDialStateCallbackI callBack = stateCallback;
		if (callBack == null) {
			Logger2.info(SdkConfig.logTagSdk, "stateCallback = "
					+ stateCallback + "");
			callBack = new USDKIDialStateCallbackDefaultImpl();
		}
		// The checks run in order and each returns on failure: 101 for null input, 1 if not
		// initialized, 2 if not logged in, 102 for an empty number, 104 for a negative limit.
		if (context == null || param == null) {
			callBack.onFail(101,
					"context or param is null");
			return;
		} else {
			if (!AppEnvironment.getInstance().isInitialized(context)) {
				callBack.onFail(1,
						"have not init usdk");
				return;
			}
			if (!AppEnvironment.getInstance().isLoggedIn(context)) {
				callBack.onFail(2,
						"have not login usdk");
				return;
			}
			String calledPhone = param.getCalledPhone();
			if (TextUtils.isEmpty(calledPhone)) {
				callBack.onFail(102,
						"calledPhone is error");
				return;
			}
			// 默认值为0x7fff，超出时截断为0x7fff
			long limitTalkTime = param.getLimitTalkTime();

			// Negative limits fail and larger ones are clamped: 40000 becomes 32767, while 0 and
			// 300 pass unchanged.
			if (limitTalkTime < 0) {
				callBack.onFail(104,
						"limitTalkTime error value must （0 - 0x7FFF）");
				return;
			} else if (limitTalkTime > 0x7fff) {
				param.setLimitTalkTime(0x7fff);
			}

			// 获取当前网络状态 判断接入方式 调用方法
			int callMode = OutCallRouter.resolveCallMode(context);
			if (OutCallRouter.MODE_2 == callMode) {
				try {
      		// Cached before the dialog opens so the confirm handler can read it; cancel clears it
      		// again.
      		USDKDialManager.getInstance().setStateCallback(callBack);
      		CallDialog callDialog = new CallDialog(context);
      		callDialog.setMessage("通过系统电话呼叫 ");
      		callDialog.setTitle(calledPhone);//设置电话号码
      		callDialog.setCancelListener(new DialogInterface.OnClickListener() {

      			@Override
      			public void onClick(DialogInterface dialog, int which) {
      				USDKDialManager.getInstance().setStateCallback(null);
      				dialog.dismiss();
      			}
      		});
      		callDialog.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int which) {
      				dialog.dismiss();
				    	// The callback is read at click time; if it was cleared in the meantime,
				    	// startCall receives null and substitutes the default implementation.
				    	OutCallRouter.startCall(context, callMode, param, USDKDialManager.getInstance().getStateCallback());
      			}
      		});
      		callDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while building or showing the dialog clears the cache and
					// reports 101 with the exception text.
					USDKDialManager.getInstance().setStateCallback(null);
					callBack.onFail(101, e.toString());
				}
			} else if (OutCallRouter.MODE_1 == callMode) {//回拨
				// An empty token fails with 106 or 107 depending on the token type; any other
				// token type is only logged and the call proceeds. This branch does not call
				// prepare, so dialParam keeps its previous value.
				if (TextUtils.isEmpty(AppEnvironment.getInstance().getToken(
						context))) {
					if (AppEnvironment.getInstance().getTokenType() == AppEnvironment.TOKEN_TYPE_TOKEN) {
						callBack.onFail(106, "token is inwaild");
						return;
					} else if (AppEnvironment.getInstance().getTokenType() == AppEnvironment.TOKEN_TYPE_IDENT) {
						callBack.onFail(107, "ident token is inwaild");
						return;
					} else {
						// 其他情况
						ErrorLogger.log("unknow type in 2G");
					}
				}
				OutCallRouter.startCall(context, callMode, param, callBack);
			} else {//非MODE_2和MODE_1
				boolean isRecordAudioEnable = PermissionUtils.hasRecordPermission();
				Logger2.info(SdkConfig.logTagSdk,"USDKDialManager hasRecordPermission="+isRecordAudioEnable);
				// Without the permission the dial fails with 110 and, for an Activity context,
				// starts a permission request with code 1000; the call is not retried here after a
				// grant.
				if (!isRecordAudioEnable) {
					callBack.onFail(110,
							"have not RECORD_AUDIO permission");
					if(context instanceof Activity){
						// 没有录音权限时发起一次权限申请
						PermissionUtils.requestPermissionForResult((Activity)context, "android.permission.RECORD_AUDIO",1000);
					}
					return;
				} else {
					// prepare runs before startCall so that the callback and param are cached for
					// DialCaller.redial.
					USDKDialManager.prepare(callBack, param);
					OutCallRouter.startCall(context, callMode, param, callBack);
				}
			}
		}
	}
	public static void prepare(USDKDialStateCallbackI stateCallback,DialParam param){
		USDKDialManager.getInstance().setStateCallback(stateCallback);
		USDKDialManager.getInstance().setDialParam(param);
	}
	/**
	 * Drops both cached values; after this, redial places no call.
	 */
	public static void reset(){
		USDKDialManager.getInstance().setStateCallback(null);
		USDKDialManager.getInstance().setDialParam(null);
	}
}
