package com.yx.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yx.dial.DialParam;

/**
 * Holds the activity class names and bundles the SDK launches by name inside the host app's own
 * package.
 */
public class USDKApi {
	private String outCallActivity;
	private Bundle outCallBundle;
	private Bundle inCallBundle;
	private String inCallActivity;
	/**
	 * 设置开发者自己的 来电接收Activity
	 * */
	public void setInCallActivity(String activity, Bundle inCallBundle) {
		this.inCallActivity = activity;
		this.inCallBundle = inCallBundle;
	}
	
	public String getInCallActivity() {
		return inCallActivity;
	}

	public void setOutCallActivity(String outCallActivity, Bundle bundle) {
		this.outCallActivity = outCallActivity;
		this.outCallBundle = bundle;
	}

	public String getOutCallActivity() {
		return outCallActivity;
	}
	
	private String loginActivity;
	public void setLoginActivity(String loginActivity){
		this.loginActivity=loginActivity;
	}
	
	public Bundle getInCallBundle(){
		return inCallBundle;
	}
	

	/**
	 * Holder class: the instance is created on first getInstance call, and JVM class
	 * initialisation makes that happen once.
	 */
	private static class SingletonStaticInternalClass {
		private static final USDKApi instance = new USDKApi();
	}

	public static USDKApi getInstance() {
		return SingletonStaticInternalClass.instance;
	}
	
	/**
	 * 登录+连接 页面
	 */
	public void startLoginActivity(Context context,String thirdName,String thirdKey,String appId,String calledPhone) {
		Intent intent = new Intent();
		// Requires setLoginActivity to have been called first. No NEW_TASK flag is set, so the
		// context should be an Activity.
		intent.setClassName(context.getPackageName(), loginActivity);

		intent.putExtra("USDK_ACT_LOGIN_THIRD_KEY_KEY", thirdKey);
		intent.putExtra("USDK_ACT_LOGIN_THIRD_NAME_KEY", thirdName);
		intent.putExtra("USDK_ACT_LOGIN_THIRD_NAME_APPID", appId);
		intent.putExtra("USDK_ACT_LOGIN_CALLED_PHONE_KEY", calledPhone);	
		context.startActivity(intent);
	}

	public void startOutCallActivity(Context context,DialParam dp) {
		Intent intent = new Intent();
		Bundle bundle = outCallBundle == null ? new Bundle() : new Bundle(outCallBundle);
		
        // NEW_TASK lets this start from a service or application context, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(context.getPackageName(), outCallActivity);
		if(dp!=null){
			String phone=dp.getCalledPhone();
			String uid=dp.getCalledNickName();
			bundle.putString("USDK_OUT_CALL_PHONE_NO_KEY",phone);
			bundle.putString("USDK_ACT_OUT_CALL_KEY_CALLEDNICKNAME",uid);
		}
		
		// The bundle is always attached: a copy of the host's bundle, or an empty one, with the
		// called phone and nickname added when dp is given.
		intent.putExtra("USDK_OUT_CALL_BUNDLE_KEY", bundle);
		context.startActivity(intent);
	}

}
