/*
 * Pager adapter that turns each ShopBean into a centre-cropped image page loaded through
 * QpRequest. Taps are forwarded to the optional item click listener along with the page position.
 */
package com.raldazo.qpeg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldazo.jnlibs.adapter.JnPagerAdapter;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bl.QpRequest;

/**
 * 顶部滚动的店铺封面
 */
public class TopPagerAdapter extends JnPagerAdapter<ShopBean> {

	public TopPagerAdapter(Context context) {
		super(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ShopBean bean = data.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Falls back to the logo when the cover is null or empty; for example, a shop whose cover
		// is "" shows its logo.
		QpRequest.displayImageWithCDN(context, imageView, bean.getCover() == null || "".equals(bean.getCover()) ? bean.getLogo() : bean.getCover());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is checked at tap time, so a listener set after the page was built
				// still receives the click.
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(v, position);
			}
		});
		container.addView(imageView);
		return imageView;
	}
}
