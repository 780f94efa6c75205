/*
 * Fetches car-section data: the top banner shops for the user's saved city, and a shop list for
 * one car brand. Each call reads cityID and cityName from the private "lock" preferences. It then
 * builds a GET QpRequest for an action name and adds the session uid. Starting the request parses
 * the reply into the given wrapper type and hands it to the callback.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.CarWrap;
import com.raldazo.qpeg.bean.ShopWrap;

public class CarBl extends BaseBl{

	public static void getCarBanners(Context context, JnRequest.BaseCallBack<CarWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		// If no city has been saved, both values default to empty strings and are still sent.
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<CarWrap> request = new QpRequest<CarWrap>(context, JnRequest.GET);
		request.setApi("car_top");
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		// The callback is set before start, so the parsed CarWrap has a receiver. Start also
		// applies QpRequest's timeout before handing off to JnRequest.
		request.start(CarWrap.class);

	}
	
	/**
	 * 获取汽车列表
	 * @param context
	 * @param bid 车子品牌
	 * @param cb
	 */
	public static void getCarListByBrand(Context context,String bid,JnRequest.BaseCallBack<ShopWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context, JnRequest.GET);
		request.setApi("car_list");
		// The brand id is sent along with the same uid and city parameters that getCarBanners
		// uses.
		request.setParameter("bid", bid);
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}
}
