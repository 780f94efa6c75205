/*
 * Static entry points that store SDK settings in the AppEnvironment singleton and hand work to
 * other managers. registerApp records the app with AppRegistrar and then runs startUSDK in account
 * mode. loginUxinSDK stores the mode, app key, token and login callback before restarting the
 * background service. logoutUxinSDK clears the stored login and then closes the TCP connection.
 * Dialing fills in default parameters and delegates to USDKDialManager, and updateToken saves the
 * new token before asking the connection service to reconnect.
 */
package com.yx.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yx.api.dial.USDKIDialParam;
import com.yx.api.dial.USDKIDialStateCallback;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.api.interfaces.USDKCommonCallback;
import com.yx.common.SdkBuildConfig;
import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.core.ServiceRestarter;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.userinfo.AppRegistrar;
import com.yx.common.userinfo.BrandRecordManager;
import com.yx.crm.CrmManager;
import com.yx.crm.USDKICrmNotice;
import com.yx.dial.USDKDialManager;
import com.yx.util.Logger2;
import com.yx.util.log.ErrorLogger;
import com.yx.login.USDKIAppLoginCallback;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.service.USDKConnectionService;

/**
 * 通信SDK 通用接口管理类
 *
 **/
public class USDKCommonManager {
	
	private static final String TAG = SdkConfig.logTagSdk;
	
	/**
	 * These values are copied from AppEnvironment when this class is initialized, so reassigning
	 * these public fields does not change AppEnvironment.
	 */
	public static int USDKMODE_MSG_IDENT = AppEnvironment.MODE_MSG_IDENT;
	public static int USDKMODE_ACCOUNT = AppEnvironment.MODE_ACCOUNT;

	public static int DIALTYPE_OTT = USDKDialManager.DIAL_TYPE_VOIP;
	public static int DIALTYPE_DIRECT = USDKDialManager.DIAL_TYPE_DIRECT;
	public static int DIALTYPE_BACK = USDKDialManager.DIAL_TYPE_CALLBACK;
	
	/**
	 * These are the values 0 to 3 for build(), which passes its argument to SdkBuildConfig without
	 * checking it.
	 */
	public static int DEBUG=0;
	public static int TEST=1;
	public static int PUBLIC=2;
	public static int RELEASE=3;
	
	
	/**
	 * The private constructor keeps this class from being instantiated, since it has only static
	 * members.
	 */
	private USDKCommonManager() {
	}

	/**
	 *注册sdk  
	 */
	public static void registerApp(Context context, String appName,
			String appKey) {
		// A null context is rejected here, before anything reaches AppRegistrar.
		if (context == null) {
			throw new IllegalArgumentException("context can't not null");
		}
		if (TextUtils.isEmpty(appKey)) {
		}
		if (TextUtils.isEmpty(appName)) {
		}
		// Registration happens before startUSDK, and startUSDK is always given account mode.
		AppRegistrar.register(context, appName, appKey);
		startUSDK(context, USDKMODE_ACCOUNT);

	}
	
	/**
	 * 设置sdk层callback
	 * 
	 * @param callbackListener
	 *            USDKCommonCallback实例
	 */
	public static void setUsdkAppCallback(USDKCommonCallback callbackListener) {
		// The callback is held by the AppEnvironment singleton, so every caller shares it.
		AppEnvironment.getInstance().setCommonCallback(callbackListener);
	}

    public static void setUSDKCrmNotice(USDKICrmNotice usdkCrmNotify){
        CrmManager.getInstance().setNotice(usdkCrmNotify);
    }
    
    
  
	/** 初始化SDK **/
	@Deprecated
	public static void startUSDK(Context context, int mode) {
		Logger2.info(TAG,"startUSDK ");
		// A null context is the only failure this method reports.
		if (context == null) {
			throw new IllegalArgumentException("context can't not null");
		}
		if(mode==USDKMODE_ACCOUNT){
		}
	}


	/** 判断客户端是否登录 **/
	public static boolean isUxinClientIsLogin(Context context) {
		boolean isLogin = false;
		// Any exception from the login check is swallowed, so a failed check reads as "not logged
		// in".
		try {
			isLogin = (AppEnvironment.getInstance().isLoggedIn(context));
		} catch (Exception e) {
				}
		return isLogin;
	}
	/**
	 * 三方登录
	 * */
	public static void startLoginByUxinSDK(Context context,String startActivityFlags) throws Exception{
		// The SDK must already be initialized; otherwise the login screen is not opened and
		// IllegalArgumentException is thrown.
		if(!AppEnvironment.getInstance().isSdkInitialized(context)){
			throw new IllegalArgumentException("请先初始化SDK");
		}
		String thirdKey = AppEnvironment.getInstance().getThirdKey(context);
		String appId= AppEnvironment.getInstance().getAppId(context);
		// This opens the activity named through USDKApi.setLoginActivity in the host package. The
		// flags string fills the thirdName slot, and the called phone is an empty string.
		USDKApi.getInstance().startLoginActivity(context, startActivityFlags, thirdKey, appId, "");
	}
	
	/***
	 * 三方登录（获取3方TOKEN后调用此方法）
	 * 
	 * @param token 三方TOKEN
	 * @param callback 登录回调
	 */
	public static boolean loginUxinSDK(Context context, String token,String key,USDKIAppLoginCallback callback) {
		if(context==null){
			ErrorLogger.log("context is null");
		}
		if(TextUtils.isEmpty(token)){
			ErrorLogger.log("token is null");
		}
		boolean isSucess = true;
		// The mode, key, token and callback are all stored before the restart. If any step throws,
		// the exception is logged and the method returns false instead of rethrowing.
		try {
			AppEnvironment.getInstance().setMode(USDKMODE_ACCOUNT);
			AppEnvironment.getInstance().setAppKey(context, key);		
			AppEnvironment.getInstance().setAccountToken(context, token);
			AppEnvironment.getInstance().setLoginCallback(callback);
			ServiceRestarter.restart(context);
			isSucess = true;
		} catch (Exception ex) {
			isSucess = false;
			Logger2.error(SdkConfig.logTagSdk, "loginUxinSDK error = "+ ex.getMessage());
		}
		return isSucess;
	}

	

	

	

	/***
	 * SDK 登出接口
	 * 
	 * @param context 上下文
	 */
	public static boolean logoutUxinSDK(Context context) {
		
		// The stored login is cleared before the TCP connection is closed. Exceptions are printed,
		// and the result is true either way.
		try {
			AppEnvironment.getInstance().clearLogin(context);
			TcpConnectionManager.getInstance(). closeConnection(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	


	
	/**
	* 拨打接口
	 * @param context android上下文
	 * @param callphone 拨打对方手机号码/usdk号
	* */
	
	@Deprecated
	public static void dialPhoneByUxinSDK(Context context, String callphone) {
		// This wraps the phone number in a fresh parameter object and passes a null callback,
		// which the three-argument overload replaces with the default implementation.
		USDKIDialParam dp=new USDKIDialParam();
		dp.setCalledPhone(callphone);
		dialPhoneByUxinSDK(context, dp,null);
	}
	
	/**
	* 拨打接口
	 * @param dp 拨打对方手机号码/usdk号
	 * @param dialStateCallback 呼叫状态回调,该对象生命周期在外面管理，注意内存泄露
	 * @param context android上下文
	* */
	
	public static void dialPhoneByUxinSDK(Context context,USDKIDialParam dp,USDKIDialStateCallback dialStateCallback) {
		
		if(context==null){
			ErrorLogger.log("context is null");
		}
		// A null dp or null callback is replaced with a default here, so USDKDialManager.dial
		// never receives null for either of them.
		if(dp==null){
			dp =new USDKIDialParam();
		}
		if(dialStateCallback==null){
			dialStateCallback=new USDKIDialStateCallbackDefaultImpl();
		}
		
		   USDKDialManager.dial(context, dp, dialStateCallback);	   
	}

	/**
	 * 更新登录token值
	 */
	public static void updateToken(Context context,String newToken){
		// The token is saved first, so the service already sees it when it handles the reconnect
		// request. Exceptions are printed and swallowed.
		try{
			Logger2.debug(SdkConfig.logTagSdk," 更新 token");
			AppEnvironment.getInstance().setAccountToken(context, newToken);
			Intent intent = new Intent();
			intent.setAction(USDKConnectionService.ACTION_COM_YX_CALLSDK_START_ACTION);
			intent.putExtra(USDKConnectionService.ACTION_COM_YX_CALLSDK_RECONNECT_KEY, USDKConnectionService.ACTION_COM_YX_CALLSDK_RECONNECT_ACTION);
			// Limiting the intent to the host package makes it explicit, which Android requires
			// for startService.
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 设置SDK是否显示日志
	 * */
	public static void isShowUSDKLog(boolean flag){
		Logger2.setShowLog(flag);
	}
	
	/**
	 * 获取SDK版本号
	 */
	public static String getUSDKVersion(){
		return SdkConfig.usdkVersion;
	}

    public static void build(int buildType) {
        SdkBuildConfig.setBuild(buildType);
	}
    
    /**
     * 请求品牌联系人记录
     */
	public static void handleBrandContacts(Context context, USDKCallBack operationCallback) {
		// Results come back only through operationCallback, because this method returns nothing.
		BrandRecordManager.requestBrandRecords(context, operationCallback);
	}

}
