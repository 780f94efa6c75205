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


	public QpRequest(Context mContext) {
		super(mContext);
	}

	public QpRequest(Context mContext, int mode) {
		super(mContext, mode);
	}

	/**
	 * 
	 * @param mode 请求方式
	 * @param api 第一个参数
	 */
	public QpRequest(Context mContext, int mode, String api) {
		super(mContext, mode, api);
	}


	public static void displayImageWithCDN(Context context, ImageView iv,
			String uri) {
		displayImageWithUrl(context, iv, "http://203.0.113.10/" + uri);
	}

	@Override
	public void start(Class<T> classType) {
		this.setTimeout(15 * 1000);
		super.start(classType);
	}

	@Override
	public String getBaseUrl() {
		return "http://203.0.113.10/newapi?a=";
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
		return "%s=%s";
	}

}
