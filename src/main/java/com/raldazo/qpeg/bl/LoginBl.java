/*
 * Sends login and registration POST requests through QpRequest, and both parse the reply into a
 * LoginBean for the callback. The class does not extend BaseBl, so no session uid is added to
 * either request.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.LoginBean;

import java.util.Map;

/**
 * 注册登录模块
 *
 */
public class LoginBl {

	//登录
	public static void login(Context context, String name, String pwd, JnRequest.BaseCallBack<LoginBean> cb) {
		QpRequest<LoginBean> request = new QpRequest<LoginBean>(context, JnRequest.POST);
		request.setApi("login");
		request.setParameter("uname", name);
		request.setParameter("upass", pwd);

		// Every login sends the same fixed build marker and an empty clientid.
		request.setParameter("build", "release");
		request.setParameter("clientid", "");

		request.setCallBack(cb);
		request.start(LoginBean.class);
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param param 注册参数
	 * @param cb
	 */
	public static void reg(Context context, Map<String, String> param, JnRequest.BaseCallBack<LoginBean> cb) {
		QpRequest<LoginBean> request = new QpRequest<LoginBean>(context, JnRequest.POST);
		request.setApi("reg");
		// All registration fields come from the caller's map; no keys are added here.
		request.setParameters(param);

		request.setCallBack(cb);
		request.start(LoginBean.class);
	}

}
