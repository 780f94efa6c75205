/*
 * Binds ShopBean history entries to rows showing name, logo and a last-contact line labelled by
 * call type. Each row has a dial button that opens QpUtils' dial action sheet. A network-call
 * button, shown only when "YxLoginFlag" in the "lock" preferences is true, broadcasts the
 * com.raldazo.qpeg.voice.call action with the shop's ids, name and phone.
 */
package com.raldazo.qpeg.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.jnlibs.adapter.JnListAdapter;
import com.raldazo.jnlibs.holder.JnHolder;
import com.raldazo.jnlibs.utils.JnDateUtils;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bl.QpRequest;
import com.raldazo.qpeg.util.QpUtils;

public class HisListAdapter extends JnListAdapter<ShopBean> {

	public HisListAdapter(Context context) {
		super(context);
	}

	public HisListAdapter(Context context, ListView listView) {
		super(context, listView);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HisHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_his, null);
			viewHolder = new HisHolder();

			viewHolder.ivLogo = (ImageView) convertView
					.findViewById(R.id.ivLogo);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvLastPhone = (TextView) convertView.findViewById(R.id.tvLastPhone);
			viewHolder.ibCallChat = (LinearLayout) convertView.findViewById(R.id.ibCallChat);
			viewHolder.ibCall = (LinearLayout) convertView.findViewById(R.id.ibCall);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HisHolder) convertView.getTag();
		}

		final ShopBean bean = data.get(position);
		// The holder is tagged with the shop id of the bean it currently shows.
		viewHolder.id = bean.getSid();

		viewHolder.tvName.setText(bean.getName());

		// Maps the call type code to a label. "1" to "4" pick the outgoing or incoming phone or
		// network labels, while "0", null or "" give the operation-time label. Any other value is
		// shown as it is; for example, "5" yields "5" followed by the time.
		String ct = bean.getCalltype();
		if("0".equals(ct)){
			ct = "操作时间：";
		}
		if(TextUtils.isEmpty(ct)){
			ct = "操作时间：";
		}
		if("1".equals(ct)){
			ct = "手机呼出：";
		}
		if("2".equals(ct)){
			ct = "网络呼出：";
		}
		if("3".equals(ct)){
			ct = "手机呼入：";
		}
		if("4".equals(ct)){
			ct = "网络呼入：";
		}

		// 0 hides the line. Otherwise the value is multiplied by 1000 before JnDateUtils formats
		// the interval, so a stored 1500 is passed as 1500000.
		if(bean.getLastphone() == 0){
			viewHolder.tvLastPhone.setVisibility(View.GONE);
		}else{
			viewHolder.tvLastPhone.setVisibility(View.VISIBLE);
			viewHolder.tvLastPhone.setText(ct + JnDateUtils.getIntervalTimeString(bean.getLastphone() * 1000));
		}

		QpRequest.displayImageWithCDN(context, viewHolder.ivLogo, bean.getLogo());

		//判断是否登录过
		SharedPreferences sharedPreferences = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
		Boolean isLogin  = sharedPreferences.getBoolean("YxLoginFlag", false);

		if (isLogin) {
			viewHolder.ibCallChat.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ibCallChat.setVisibility(View.GONE);
		}

		//文字网络通话
		viewHolder.ibCallChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Phone falls back to tel only when phone is exactly "". This broadcast also
				// carries suid, which ShopListAdapter's broadcast omits.
				Intent intent = new Intent();
				intent.setAction("com.raldazo.qpeg.voice.call");
				intent.putExtra("uid", bean.getUid());
				intent.putExtra("sid", bean.getSid());
				intent.putExtra("suid", bean.getSuid());
				intent.putExtra("sname", bean.getName());
				intent.putExtra("phone", "".equals(bean.getPhone()) ? bean.getTel() : bean.getPhone());
				context.sendBroadcast(intent);
			}
		});

		// Listeners are replaced on every bind, so a recycled row always acts on the bean it now
		// shows.
		viewHolder.ibCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the final position captured at bind time and looks the bean up again when
				// clicked.
				QpUtils.showDialActionSheet(context, data.get(position));
			}
		});

		return convertView;
	}

	/**
	 * Caches the row views. id is inherited from JnHolder and holds the shop's sid.
	 */
	public static class HisHolder extends JnHolder {
		public ImageView ivLogo;
		public TextView tvName;
		public TextView tvLastPhone;
		public LinearLayout ibCallChat;
		public LinearLayout ibCall;
	}
}
