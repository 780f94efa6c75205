/*
 * Loads the refine section's index data and its shop list for one category id. Both methods read
 * the saved cityID and cityName from the private "lock" preferences. They send these with the
 * session uid as a GET QpRequest and deliver the parsed RefineWrap or ShopWrap to the callback.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.RefineWrap;
import com.raldazo.qpeg.bean.ShopWrap;

public class RefineBl extends BaseBl{

	/**
	 * 首页数据
	 * @param context
	 * @param cb
	 */
	public static void refineIndex(Context context,JnRequest.BaseCallBack<RefineWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		// If no city has been saved yet, both values default to empty strings and are still sent.
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<RefineWrap> request = new QpRequest<RefineWrap>(context, JnRequest.GET);
		request.setApi("refine_index");
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		// RefineWrap.class tells the request which type to parse the reply into; it must match the
		// callback's type parameter.
		request.start(RefineWrap.class);
	}
	/**
	 * 根据分类id查询店铺列表
	 * @param context
	 * @param pid 分类id
	 * @param cb
	 */
	public static void refineList(Context context,String pid,JnRequest.BaseCallBack<ShopWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context, JnRequest.GET);
		request.setApi("refine_list");
		// The category id is sent alongside the same uid and city parameters that refineIndex
		// uses.
		request.setParameter("pid", pid);
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}
}
