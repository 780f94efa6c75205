/*
 * Adapts JnRequest to this app's server. Request URLs start with the configurable server address
 * plus "newapi?a=". The action and the parameters are joined with "&" as name=value pairs, and
 * start sets a timeout of 15 * 1000 on every request.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;
import android.widget.ImageView;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.BaseBean;

/**
 * 封装网络请求。
 * 
 */
public class QpRequest<T extends BaseBean> extends JnRequest<T>{


	public QpRequest(Context context) {
		super(context);
	}

	public QpRequest(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * 
	 * @param mode 请求方式
	 * @param api 第一个参数
	 */
	public QpRequest(Context context, int mode, String api) {
		super(context, mode, api);
	}


	/**
	 * 服务器地址：系统属性 qpeg.server，未设置时为默认地址
	 */
	public static String getServer() {
		// Reads the qpeg.server system property on every call, so a changed value affects requests
		// built afterward. If the property is unset, the built-in address is used.
		return System.getProperty("qpeg.server", "https://203.0.113.10/");
	}

	public static void displayImageWithCDN(Context context, ImageView iv,
			String uri) {
		// The uri is appended directly to the server address, so it should not start with a slash.
		displayImageWithUrl(context, iv, getServer() + uri);
	}

	@Override
	public void start(Class<T> classType) {
		// The timeout is set here so that every subclass call gets it without setting it itself.
		this.setTimeout(15 * 1000);
		super.start(classType);
	}

	@Override
	public String getBaseUrl() {
		return getServer() + "newapi?a=";
	}

	@Override
	public String getActionAppend() {
		return "&";
	}

	@Override
	public String getParamAppend() {
		return "&";
	}
	
	@Override
	public String getParamFormat() {
		// Each parameter is rendered as name=value, for example bid=5.
		return "%s=%s";
	}

}
