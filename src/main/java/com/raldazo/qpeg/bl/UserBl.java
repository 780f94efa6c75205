/*
 * Groups user-account server calls: password and profile changes, shop favorites, contacts, call
 * logging and history, and the city list. Each method builds a QpRequest with an action name, adds
 * parameters and starts it with the reply class its callback expects. Some methods take uid from
 * the caller, while others read it from the session through BaseBl, so a logged-out user is sent
 * there as "0".
 */
package com.raldazo.qpeg.bl;

import android.content.Context;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bean.CityWrap;
import com.raldazo.qpeg.bean.ContactWrap;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;

public class UserBl extends BaseBl {
	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param uid
	 * @param oldPwd
	 * @param newPwd
	 * @param cb 结果回调
	 */
	public static void modPwd(Context context, String uid, String oldPwd,
			String newPwd, JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		request.setApi("pwd_mod");

		// uid here is the caller's value, not the session's getUid.
		request.setParameter("uid", uid);
		// The old and new passwords are sent as oldpass and upass in a POST request.
		request.setParameter("oldpass", oldPwd);
		request.setParameter("upass", newPwd);
		
		request.setCallBack(cb);
		request.start(BaseBean.class);
	}

	/**
	 * 修改用户信息
	 * @param kind 修改的信息类型
	 * @param value 内容
	 * @param cb 结果回调
	 */
	public static void modUserInfo(Context context, String uid, String kind,
			String value, JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		request.setApi("user_mod");
		request.setParameter("uid", uid);
		// kind names which profile field the value is for; its accepted names are not checked
		// here.
		request.setParameter("kind", kind);
		request.setParameter("value", value);
		
		request.setCallBack(cb);
		request.start(BaseBean.class);
	}

	/**
	 * 收藏商家
	 * 
	 * @param context
	 * @param shopId
	 * @param cb
	 */
	public static void collect(Context context, String shopId,
			JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		request.setApi("shop_collect");
		// Favoriting uses the session uid, so when logged out the request carries "0".
		request.setParameter("uid", getUid());
		request.setParameter("sid", shopId);
		
		request.setCallBack(cb);
		request.start(BaseBean.class);
	}
	
	/**
	 * 取消收藏
	 * 
	 * @param context
	 * @param shopId
	 * @param cb
	 */
	public static void cancelCollect(Context context, String shopId,
			JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		// shop_cancel takes the same uid and sid parameters that shop_collect uses.
		request.setApi("shop_cancel");
		request.setParameter("uid", getUid());
		request.setParameter("sid", shopId);
		request.setCallBack(cb);
		request.start(BaseBean.class);
	}

	/**
	 * 商家收藏列表
	 * 
	 * @param context
	 * @param uid 用户id
	 * @param cb 结果回调
	 */
	public static void getCollectList(Context context,
			String uid, JnRequest.BaseCallBack<ShopWrap> cb) {
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context,
				JnRequest.GET);
		request.setApi("shop_collect_list");
		// Lists favorites for the uid passed in, which need not be the session user.
		request.setParameter("uid", uid);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}

	/**
	 * 添加联系人列表
	 * @param context
	 * @param shop
	 */
	public static void addContact(Context context,ShopBean shop,
			JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		request.setApi("contact_add");
		request.setParameter("uid", getUid());
		// The contact's fid, name, logo and phone are copied from the shop bean. If shop is null,
		// a NullPointerException is thrown here, before the request is sent.
		request.setParameter("fid", shop.getUid());
		request.setParameter("fname", shop.getName());
		request.setParameter("flogo", shop.getLogo());
		request.setParameter("fphone", shop.getPhone());
		request.setCallBack(cb);
		request.start(BaseBean.class);
	}

	/**
	 * 获取商联系人列表
	 * @param context
	 * @param uid 用户id
	 * @param cb
	 */
	public static void getContactList(Context context,String uid,
			JnRequest.BaseCallBack<ContactWrap> cb) {
		QpRequest<ContactWrap> request = new QpRequest<ContactWrap>(context,
				JnRequest.GET);
		request.setApi("contact_lists");
		// The contact list is fetched for the caller's uid rather than the session's.
		request.setParameter("uid", uid);
		request.setCallBack(cb);
		request.start(ContactWrap.class);
	}

	/**
	 * 联系人隐藏 切换
	 * @param context
	 * @param fid 用户id
	 * @param status 
	 * @param cb
	 */
	public static void hideContact(Context context,String fid,boolean status,
			JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		request.setApi("contact_hide");
		request.setParameter("uid", getUid());
		request.setParameter("fid", fid);
		// status goes out inverted: true sends "0" and false sends "1".
		request.setParameter("status", !status?"1":"0");
		request.setCallBack(cb);
		request.start(BaseBean.class);
	}
	//calltype 呼叫类型
	public static void addDial(Context context,String sid,String suid,String name,String tel,String calltype,
			JnRequest.BaseCallBack<BaseBean> cb) {
		QpRequest<BaseBean> request = new QpRequest<BaseBean>(context,
				JnRequest.POST);
		request.setApi("dial");
		
		// uid, uname and utel come from the session. When logged out they are "0", "" and ""
		// respectively.
		request.setParameter("uid", getUid());
		request.setParameter("usid", "0");//用户的商户ID
		request.setParameter("uname", getUname());//用户姓名
		request.setParameter("utel", getUtel());//用户电话
		request.setParameter("sid", sid);//商家ID
		request.setParameter("suid", suid);//商家用户ID
		request.setParameter("name", name);//商家姓名
		request.setParameter("tel", tel);//商家电话
		// kind is fixed at 3 for every dial record; calltype, below, is what the caller varies.
		request.setParameter("kind", 3);
		request.setParameter("calltype", calltype);
		request.setCallBack(cb);
		request.start(BaseBean.class);
	}
	
	/**
	 * 电话历史记录
	 * @param context
	 * @param sid 为空时传0
	 * @param kind
	 * @param cb
	 */
	public static void getHisList(Context context,String sid,int kind,
			JnRequest.BaseCallBack<ShopWrap> cb) {
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context,
				JnRequest.GET);
		request.setApi("history_list");
		request.setParameter("uid", getUid());
		// Both null and "" map to the number 0, so callers need no check of their own. For
		// example, "" sends sid=0, while "12" is sent unchanged.
		if(sid==null||"".equals(sid)){
			request.setParameter("sid", 0);
		}else{
			request.setParameter("sid", sid);
		}
		// kind is passed through as given.
		request.setParameter("kind", kind);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}

	/**
	 * 呼叫记录
	 * @param context
	 * @param sid 为空时传0
	 * @param kind
	 * @param cb
	 */
	public static void getCallList(Context context,String sid,int kind,
			JnRequest.BaseCallBack<ShopWrap> cb) {
		QpRequest<ShopWrap> request = new QpRequest<ShopWrap>(context,
				JnRequest.GET);
		request.setApi("call_history");
		request.setParameter("uid", getUid());
		// Same sid rule as getHisList; only the action name differs.
		if(sid==null||"".equals(sid)){
			request.setParameter("sid", 0);
		}else{
			request.setParameter("sid", sid);
		}
		request.setParameter("kind", kind);
		request.setCallBack(cb);
		request.start(ShopWrap.class);
	}
	/*
	 * 城市列表
	 */
	public static void getCityList(Context context,
			JnRequest.BaseCallBack<CityWrap> cb) {
		QpRequest<CityWrap> request = new QpRequest<CityWrap>(context,
				JnRequest.GET);
		// No parameters are added besides the action, so the request carries no uid or city.
		request.setApi("get_area_list");

		request.setCallBack(cb);
		request.start(CityWrap.class);
	}
}
