/*
 * Binds ShopBean entries to rows with name, phone, intro, logo and a last-call line, and always
 * reports itself as non-empty. Each row offers a dial button that opens QpUtils' dial action
 * sheet. It also offers a network-call button, visible only when "YxLoginFlag" in the "lock"
 * preferences is true, that broadcasts the shop's uid, sid, name and phone. Views are cached in a
 * ShopHolder tag, so recycled rows rebind without new lookups.
 */
package com.raldazo.qpeg.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ShopListAdapter extends JnListAdapter<ShopBean> {

	public ShopListAdapter(Context context) {
		super(context);
	}

	public ShopListAdapter(Context context, ListView listView) {
		super(context, listView);
	}

	/**
	 * AdapterView shows its empty view only when the adapter reports empty. Returning false means
	 * any empty view set on the list stays hidden, even with no data.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop, null);
			viewHolder = new ShopHolder();

			viewHolder.ivLogo = (ImageView) convertView
					.findViewById(R.id.ivLogo);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvTel = (TextView) convertView.findViewById(R.id.tvTel);
			viewHolder.tvIntro = (TextView) convertView
					.findViewById(R.id.tvIntro);
			viewHolder.ibCall = (LinearLayout) convertView.findViewById(R.id.ibCall);
			viewHolder.tvCall = (TextView) convertView.findViewById(R.id.tvCall);
			viewHolder.ibCallChat = (LinearLayout) convertView.findViewById(R.id.ibCallChat);
			viewHolder.tvCallChat = (TextView) convertView.findViewById(R.id.tvCallChat);
			viewHolder.tvLastPhone = (TextView) convertView.findViewById(R.id.tvLastPhone);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShopHolder) convertView.getTag();
		}

		final ShopBean bean = data.get(position);
		// The holder records the sid of the shop currently bound to the row.
		viewHolder.id = bean.getSid();

		viewHolder.tvName.setText(bean.getName());
		// Tel is shown unless it is exactly "", in which case phone is used. For example, tel ""
		// with phone "555" gives "电话：555".
		viewHolder.tvTel.setText("电话：" + (("".equals(bean.getTel())) ? bean.getPhone() : bean.getTel()));
		viewHolder.tvIntro.setText("经营：" + bean.getIntro());

		// 0 hides the line. Otherwise the stored value is multiplied by 1000 before interval
		// formatting, so 1500 is passed as 1500000.
		if(bean.getLastphone() == 0){
			viewHolder.tvLastPhone.setVisibility(View.GONE);
		}else{
			viewHolder.tvLastPhone.setVisibility(View.VISIBLE);
			viewHolder.tvLastPhone.setText("最后拨打时间：" + JnDateUtils.getIntervalTimeString(bean.getLastphone() * 1000));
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
					// Sent to whatever listens for com.raldazo.qpeg.voice.call; the phone extra
					// falls back to tel when phone is exactly "".
					Intent intent = new Intent();
					intent.setAction("com.raldazo.qpeg.voice.call");
					intent.putExtra("uid", bean.getUid());
					intent.putExtra("sid", bean.getSid());
					intent.putExtra("sname", bean.getName());
					intent.putExtra("phone", ("".equals(bean.getPhone())) ? bean.getTel() : bean.getPhone());
					context.sendBroadcast(intent);

			}
		});

		// Looks up data.get(position) at click time, using the position captured when the row was
		// bound.
		viewHolder.ibCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QpUtils.showDialActionSheet(context, data.get(position));
			}
		});

		return convertView;
	}

	/**
	 * Holds every view the row layout exposes, filled once on inflation and reused through the
	 * row's tag.
	 */
	public static class ShopHolder extends JnHolder {
		public ImageView ivLogo;
		public TextView tvName;
		public TextView tvTel;
		public TextView tvIntro;
		public LinearLayout ibCall;
		public TextView tvCall;
		public LinearLayout ibCallChat;
		public TextView tvCallChat;
		public TextView tvLastPhone;
	}
}
