/*
 * Builds a header view with an auto-scrolling pager of shops and a circle indicator. The
 * constructor inflates the layout, configures the pager and indicator, and makes a tap on a page
 * open ShopActivity for that shop. setData fills the pager and records each shop's seller in the
 * local chat store. It also reattaches the adapter and starts auto scrolling. getView hands the
 * header to the caller.
 */
package com.raldazo.qpeg.handler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.viewpagerindicator.CirclePageIndicator;
import com.raldazo.jnlibs.adapter.JnPagerAdapter;
import com.raldazo.jnlibs.view.JnAutoViewPager;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.shop.ShopActivity;
import com.raldazo.qpeg.adapter.TopPagerAdapter;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;

import java.util.List;

public class MainAutoPagerHandler {

    protected Context context;
    protected JnAutoViewPager autoPager;
    protected TopPagerAdapter topPagerAdapter;
    protected View headerView;
    protected List<ShopBean> data;

    public MainAutoPagerHandler(final Context context, LayoutInflater inflater, AdapterView parent) {
        this.context = context;
        // Density turns sizes into pixels for the indicator; on a density-2 screen the radius of 4
        // becomes 8 pixels and the stroke 2 pixels.
        float density = this.context.getResources().getDisplayMetrics().density;

        // Passing parent with attachToRoot false gives the view layout params suited to the parent
        // without adding it there.
        headerView = inflater.inflate(R.layout.view_auto_pager, parent, false);
        autoPager = (JnAutoViewPager) headerView.findViewById(R.id.view_pager);
        autoPager.setInterval( 5 * 1000);
        autoPager.setSwipeScrollDurationFactor(2);
        autoPager.setAutoScrollDurationFactor(2);
        topPagerAdapter = new TopPagerAdapter(this.context);

        topPagerAdapter.setOnItemClickListener(new JnPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Reads the adapter's current list rather than the data field, so pos indexes
                // whatever setData last supplied.
                ShopBean shopInfoBean = topPagerAdapter.getData().get(pos);
                Intent intent = new Intent(MainAutoPagerHandler.this.context, ShopActivity.class);
                // The shop is identified by the "sid" and "sname" extras, the same keys QpUtils
                // puts on its dial broadcasts.
                intent.putExtra("sid",shopInfoBean.getSid());
                intent.putExtra("sname",shopInfoBean.getName());
                MainAutoPagerHandler.this.context.startActivity(intent);
            }
        });

        // The adapter is set before indicator.setViewPager, which in this indicator library
        // requires the pager to already have an adapter.
        autoPager.setAdapter(topPagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        indicator.setRadius(4 * density);
        // Page, fill and stroke all use the same color resource.
        indicator.setPageColor(this.context.getResources().getColor(R.color.white_trans));
        indicator.setFillColor(this.context.getResources().getColor(R.color.white_trans));
        indicator.setStrokeColor(this.context.getResources().getColor(R.color.white_trans));
        indicator.setStrokeWidth(1 * density);
        indicator.setViewPager(autoPager);

    }

    public View getView(){
        return headerView;
    }

    /**
     * data must not be null, or the loop below throws; the field keeps the caller's list, not a
     * copy.
     */
    public void setData(List<ShopBean> data) {
        this.data = data;
        for ( ShopBean shopBean : data ) {
            // Each call builds and saves a new DbChat row, so calling setData again saves these
            // sellers again.
            QpChat.getInstance().saveChat(shopBean.getUid(), shopBean.getLogo(), shopBean.getName(), QpConstants.UserKind.SELLER);
        }
        topPagerAdapter.setData(data);
        // Setting the adapter again makes the pager rebuild its pages from the new list.
        autoPager.setAdapter(topPagerAdapter);
        autoPager.startAutoScroll();
    }


}
