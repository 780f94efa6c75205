/*
 * Adapts ContactBean lists to an ExpandableListView grouped by JnGroupByPyHandler. Header rows
 * show the group title, and child rows show a contact's name and CDN logo. Binding a child also
 * saves a QpChat record, with the BUYER user kind, for any uid that has none yet. Names whose uid
 * appears in the list given to setBlackList get a blocked suffix.
 */
package com.raldazo.qpeg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.jnlibs.adapter.JnExListAdapter;
import com.raldazo.jnlibs.bean.JnGpBean;
import com.raldazo.jnlibs.grouper.JnGroupByPyHandler;
import com.raldazo.jnlibs.holder.JnGpHolder;
import com.raldazo.jnlibs.holder.JnHolder;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.ContactBean;
import com.raldazo.qpeg.bl.QpRequest;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.db.DbChat;
import com.raldazo.qpeg.single.QpChat;

import java.util.ArrayList;
import java.util.List;

public class ContactExListAdapter extends JnExListAdapter<ContactBean, JnGpBean, JnGroupByPyHandler<ContactBean, JnGpBean>> {

	/**
	 * These uids get the " (屏蔽)" suffix. The field is null until setBlackList is called, and
	 * getChildView replaces null with an empty list.
	 */
	protected List<String> blackList;

	public ContactExListAdapter(Context context) {
		super(context);
	}

	public ContactExListAdapter(Context context, ExpandableListView exListView) {
		super(context, exListView);
	}

	@Override
	protected JnGroupByPyHandler<ContactBean, JnGpBean> getHandler(List<ContactBean> data) {
		return new JnGroupByPyHandler<ContactBean, JnGpBean>(data, JnGpBean.class);
	}

	public void setBlackList(List<String> blackList){
		this.blackList = blackList;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.jn_group, null);
		}

		// As in other group views, a new holder is built on every call, so the title view is
		// looked up again even for recycled rows.
		JnGpBean gpBean = group.get(groupPosition);

		JnGpHolder viewHolder = new JnGpHolder();
		viewHolder.tvGpTitle = (TextView) convertView.findViewById(R.id.tvGpTitle);

		viewHolder.tvGpTitle.setText(gpBean.getGpTitle());

		convertView.setTag(viewHolder);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ContactHolder viewHolder;

		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_contact, null);
			viewHolder = new ContactHolder();

			viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ContactHolder) convertView.getTag();
		}

		ContactBean cbean = data.get(groupPosition).get(childPosition);
		// Binding a row has a side effect. The first bind of a uid with no chat record stores one
		// from the contact's logo and name, so scrolling through contacts fills QpChat.
		DbChat chat = QpChat.getInstance().getChat(cbean.getUid());
		if(chat == null){
			QpChat.getInstance().saveChat(cbean.getUid(), cbean.getLogo(), cbean.getName(), QpConstants.UserKind.BUYER);
		}
		viewHolder.position = childPosition;

		if(blackList == null){
			blackList = new ArrayList<String>();
		}
		// A null or empty name shows the placeholder. For example, name "" with a blocked uid
		// reads "[陌生人] (屏蔽)".
		String name = "[陌生人]";
		if(cbean.getName() != null && !"".equals(cbean.getName())){
			name = cbean.getName();
		}
		if(blackList.contains(cbean.getUid())){
			viewHolder.tvName.setText(name + " (屏蔽)");
		}else{
			viewHolder.tvName.setText(name);
		}
		if(viewHolder.ivLogo != null && !"".equals(viewHolder.ivLogo)){
			QpRequest.displayImageWithCDN(context, viewHolder.ivLogo, cbean.getLogo());
		}

		return convertView;
	}

	/**
	 * Caches the logo and name views of a child row, tagged on inflation.
	 */
	public static class ContactHolder extends JnHolder{
		public ImageView ivLogo;
		public TextView tvName;
	}

}
