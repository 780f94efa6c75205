/*
 * Binds SortBean entries to rows showing each entry's name and a logo loaded through QpRequest's
 * CDN display helper. The two views are cached in a SortHolder stored as the row's tag, so
 * recycled rows reuse them.
 */
package com.raldazo.qpeg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.jnlibs.adapter.JnListAdapter;
import com.raldazo.jnlibs.holder.JnHolder;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.SortBean;
import com.raldazo.qpeg.bl.QpRequest;

public class SortListAdapter extends JnListAdapter<SortBean> {

	public SortListAdapter(Context context) {
		super(context);
	}

	public SortListAdapter(Context context, ListView listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortHolder viewHolder;
		// A null convertView means a new row, which is inflated and tagged. Otherwise the earlier
		// tag is reused, which expects every recycled row to come from item_sort.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_sort, null);
			viewHolder = new SortHolder();

			viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SortHolder) convertView.getTag();
		}

		SortBean sortBean = data.get(position);
		viewHolder.tvName.setText(sortBean.getName());
		QpRequest.displayImageWithCDN(context, viewHolder.ivLogo, sortBean.getLogo());

		return convertView;
	}

	public static class SortHolder extends JnHolder{
		public ImageView ivLogo;
		public TextView tvName;
	}
}
