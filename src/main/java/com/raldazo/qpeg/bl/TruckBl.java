/*
 * Loads the truck section's index data and its shop list for one category id. Each call reads the
 * saved cityID and cityName from the private "lock" preferences. It adds the session uid, sends a
 * GET QpRequest, and delivers a TruckWrap or ShopWrap to the callback.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bean.TruckWrap;

public class TruckBl extends BaseBl{

	public static void truckIndex(Context context,JnRequest.BaseCallBack<TruckWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		// If no city has been saved, these default to empty strings and are still sent.
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<TruckWrap> request = new QpRequest<TruckWrap>(context, JnRequest.GET);
		request.setApi("truck_index");
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		request.start(TruckWrap.class);
	}
	
	/**
	 * Mirrors truckIndex but adds pid and parses the reply as a ShopWrap.
	 */
	public static void truckList(Context context,String pid,JnRequest.BaseCallBack<ShopWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context, JnRequest.GET);
		request.setApi("truck_list");
		// pid is forwarded unchanged, ahead of the uid and city parameters.
		request.setParameter("pid", pid);
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}
}
