/*
 * Car parts home screen: an expandable list of brands read from local XML and grouped by the
 * adapter, with a banner pager as its header. loadData fills the list from XML first, then asks
 * CarBl for banner shops. An empty banner result removes the header; a non-empty one re-adds the
 * header if it is absent and passes the shops to MainAutoPagerHandler. Tapping a brand opens
 * CarListActivity with the brand's id and title.
 */
package com.raldazo.qpeg.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.raldazo.jnlibs.fragment.JnExListFragment;
import com.raldazo.jnlibs.handler.JnXmlReader;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.main.CarListActivity;
import com.raldazo.qpeg.adapter.BrandExListAdapter;
import com.raldazo.qpeg.bean.BrandBean;
import com.raldazo.qpeg.bean.CarWrap;
import com.raldazo.qpeg.bl.CarBl;
import com.raldazo.qpeg.handler.MainAutoPagerHandler;

/**
 * 轿车配件：顶部滚动条 + 按拼音分组的品牌（品牌来自本地 R.xml.data_brand）
 */
public class CarFragment extends JnExListFragment<BrandBean, BrandExListAdapter> {

    public static CarFragment newInstance() {
        return new CarFragment();
    }

    protected MainAutoPagerHandler autoPagerHandler;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //点击品牌，跳转到该品牌的商家列表
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The click positions index the adapter's grouped data by group and then child.
                BrandBean brandBean = adapter.getData().get(groupPosition).get(childPosition);
                Intent intent = new Intent(context, CarListActivity.class);
                intent.putExtra("bid", brandBean.getId());
                intent.putExtra("bname", brandBean.getTitle());
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Starts loading brands and banners once the click listener is in place.
        loadData();
    }

    @Override
    protected View getHeaderView() {
        // autoPagerHandler is created only here, so the banner callback in loadData relies on this
        // method having run first.
        autoPagerHandler = new MainAutoPagerHandler(context, inflater, expandableListView);
        return autoPagerHandler.getView();
    }

    @Override
    protected boolean isAssortShown() {
        return true;
    }

    @Override
    protected void loadData() {
        try {
            // Any failure reading or parsing the XML reports a failed load, but the banner request
            // below still runs.
            notifyDataSucceeded(new JnXmlReader<BrandBean>(context, R.xml.data_brand).readList(BrandBean.class));
        } catch (Exception e) {
            notifyDataFailed();
        }

        CarBl.getCarBanners(context, new JnRequest.BaseCallBack<CarWrap>() {
            @Override
            public void onSuccess(CarWrap carWrap) {
                // When the top list is null or empty, the header is dropped from the list.
                if (carWrap.getTop() == null || carWrap.getTop().size() <= 0) {
                    //删除顶部滚动条
                    expandableListView.removeHeaderView(headerView);
                } else {
                    // Checking the header count stops a second copy of the header being added when
                    // a later load finds banners again.
                    if (expandableListView.getHeaderViewsCount() == 0) {
                        expandableListView.addHeaderView(headerView);
                    }
                    autoPagerHandler.setData(carWrap.getTop());
                }
            }

            @Override
            public void onFailure(String desc) {
                showToast(desc);
            }
        });
    }

    @Override
    protected BrandExListAdapter getAdapter() {
        return new BrandExListAdapter(context, expandableListView);
    }
}
