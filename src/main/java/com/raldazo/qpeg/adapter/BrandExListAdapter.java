/*
 * Adapts BrandBean lists to an ExpandableListView. getHandler supplies the BrandGroupHandler that
 * the base JnExListAdapter uses for its data. getGroupView reads header beans from the inherited
 * group list, and getChildView reads brands from data, indexed first by group and then by child.
 * Child rows show the brand title and a logo looked up by name among the app's mipmap resources.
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
import com.raldazo.jnlibs.holder.JnGpHolder;
import com.raldazo.jnlibs.holder.JnHolder;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.BrandBean;
import com.raldazo.qpeg.handler.BrandGroupHandler;

import java.util.List;

public class BrandExListAdapter extends JnExListAdapter<BrandBean, JnGpBean, BrandGroupHandler> {

	public BrandExListAdapter(Context context) {
		super(context);
	}

	public BrandExListAdapter(Context context, ExpandableListView exListView) {
		super(context, exListView);
	}

	@Override
	protected BrandGroupHandler getHandler(List<BrandBean> data) {
		return new BrandGroupHandler(data, JnGpBean.class);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.jn_group, null);
		}

		JnGpBean gpBean = group.get(groupPosition);

		// A fresh JnGpHolder is built on every call, even for a recycled view, so the title view
		// is looked up each time rather than cached.
		JnGpHolder viewHolder = new JnGpHolder();
		viewHolder.tvGpTitle = (TextView) convertView.findViewById(R.id.tvGpTitle);

		viewHolder.tvGpTitle.setText(gpBean.getGpTitle());

		convertView.setTag(viewHolder);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		BrandHolder viewHolder;

		// Only newly inflated rows get a BrandHolder tag. Recycled rows reuse the tag, which skips
		// the findViewById lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_brand, null);
			viewHolder = new BrandHolder();

			viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (BrandHolder) convertView.getTag();
		}

		BrandBean bean = data.get(groupPosition).get(childPosition);
		// Only the child index within its group is stored, not the group index.
		viewHolder.position = childPosition;

		viewHolder.tvTitle.setText(bean.getTitle());
		// getLogo() is treated as a mipmap resource name, and getIdentifier returns 0 when no
		// mipmap of that name exists in the app package.
		int drawable = context.getResources().getIdentifier(bean.getLogo(), "mipmap", context.getPackageName());
		viewHolder.ivLogo.setImageResource(drawable);

		return convertView;
	}



	/**
	 * Caches the two child-row views that getChildView fills on every bind.
	 */
	public static class BrandHolder extends JnHolder{
		public ImageView ivLogo;
		public TextView tvTitle;
	}

}
