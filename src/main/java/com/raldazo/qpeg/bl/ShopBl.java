/*
 * Wraps shop-related server calls: keyword search and detail lookup as GET requests, and saving a
 * remark with a delivery flag as a POST. Each method tags the request with the session uid, which
 * is "0" when logged out. The reply is parsed into ShopWrap, ShopBean or a plain BaseBean.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;

public class ShopBl extends BaseBl {

	public static void findShop(Context context, String keyword,
			JnRequest.BaseCallBack<ShopWrap> cb) {
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context,
				JnRequest.GET);
		request.setApi("shop_find");
		request.setParameter("uid", getUid());
		request.setParameter("keyword", keyword);
		// For this search, kind is always sent as 0.
		request.setParameter("kind", 0);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}

	public static void getShopInfo(Context context, String shopId,
			JnRequest.BaseCallBack<ShopBean> cb) {
		QpRequest<ShopBean> request = new QpRequest<ShopBean>(context,
				JnRequest.GET);
		request.setApi("shop_info");
		request.setParameter("uid", getUid());
		// The shop id goes out as sid, the same name that addRemark and UserBl's shop calls use.
		request.setParameter("sid", shopId);
		request.setCallBack(cb);
		request.start(ShopBean.class);
	}

	/**
	 * 添加商家备注名，和设置是否送货、安装
	 * 
	 * @param context
	 * @param sid 商家id
	 * @param is_delivery 送货、安装标识
	 * @param remark 备注名
	 * @param cb
	 */
	public static void addRemark(Context context, String sid,
			int is_delivery,String remark, JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		request.setApi("shop_remark");

		request.setParameter("uid", getUid());
		request.setParameter("sid", sid);
		// is_delivery is sent as the raw int the caller passes; no range is enforced here.
		request.setParameter("is_delivery", is_delivery);
		request.setParameter("remark", remark);

		request.setCallBack(cb);
		// Only BaseBean fields are parsed, so the callback receives no shop data from this call.
		request.start(BaseBean.class);
	}
}
