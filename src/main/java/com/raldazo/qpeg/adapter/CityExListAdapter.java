/*
 * Adapter for an expandable city list. getHandler wraps the city list in a JnGroupByPyHandler, and
 * the two view methods read the resulting group titles and per-group city lists to fill rows that
 * may be recycled.
 */
package com.raldazo.qpeg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raldazo.jnlibs.adapter.JnExListAdapter;
import com.raldazo.jnlibs.bean.JnGpBean;
import com.raldazo.jnlibs.grouper.JnGroupByPyHandler;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.CityBean;

import java.util.List;

/**
 * 城市按拼音首字母分组
 */
public class CityExListAdapter extends JnExListAdapter<CityBean, JnGpBean, JnGroupByPyHandler<CityBean, JnGpBean>> {

	public CityExListAdapter(Context context, ExpandableListView exListView) {
		super(context, exListView);
	}

	/**
	 * Receives the raw city list; the grouper builds its groups as JnGpBean instances.
	 */
	@Override
	protected JnGroupByPyHandler<CityBean, JnGpBean> getHandler(List<CityBean> data) {
		return new JnGroupByPyHandler<CityBean, JnGpBean>(data, JnGpBean.class);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates only when the list hands over no recycled view. Recycled rows are simply
		// relabelled below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jn_group, null);
		}
		((TextView) convertView.findViewById(R.id.tvGpTitle)).setText(group.get(groupPosition).getGpTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows read data by group position and then child position, and show only the city
		// name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city, null);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(data.get(groupPosition).get(childPosition).getName());
		return convertView;
	}
}
