/*
 * Loads the tool section's index data and its shop list for one category id. Both methods read
 * cityID and cityName from the private "lock" preferences. They add the session uid and start a
 * GET QpRequest whose reply is parsed into ToolWrap or ShopWrap for the callback.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bean.ToolWrap;

public class ToolBl extends BaseBl{

	/**
	 * 首页数据
	 * @param context
	 * @param cb
	 */
	public static void toolIndex(Context context,JnRequest.BaseCallBack<ToolWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		// If no city has been saved, both values default to empty strings and are still sent.
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<ToolWrap> request = new QpRequest<ToolWrap>(context, JnRequest.GET);
		request.setApi("tool_index");
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		request.start(ToolWrap.class);
	}
	
	/**
	 * Has the same parameter set as toolIndex plus pid, and the result is parsed as a ShopWrap.
	 */
	public static void toolList(Context context,String pid,JnRequest.BaseCallBack<ShopWrap> cb){
		SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		String cityID = settings.getString("cityID", "");
		String cityName = settings.getString("cityName", "");
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context, JnRequest.GET);
		request.setApi("tool_list");
		// pid is passed through exactly as the caller gives it.
		request.setParameter("pid", pid);
		request.setParameter("uid", getUid());
		request.setParameter("cityID", cityID);
		request.setParameter("cityName", cityName);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}
}
