/*
 * Base list screen for history entries about shops. It shows ShopBean rows in a HisListAdapter
 * with no header, loads data as soon as its view is created, and opens ShopActivity when a row
 * with a shop id is tapped. Subclasses set sid and the kind code in onCreate, and may override
 * loadData to use another request or add a broadcast-driven reload. The default load calls
 * UserBl.getHisList, records every shop with QpChat as a seller, and then passes the list to
 * JnListFragment.
 */
package com.raldazo.qpeg.fragment.history;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.raldazo.jnlibs.fragment.JnListFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.activity.shop.ShopActivity;
import com.raldazo.qpeg.adapter.HisListAdapter;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;

/**
 * Fragment:历史列表
 */
public class HisFragment extends JnListFragment<ShopBean, HisListAdapter> {
    /**
     * Request code per the inline note: 2 is remark history, 3 is dialled calls, and 4 is latest
     * received; the value stays 0 if a subclass never sets it.
     */
    protected int kind;//2接待评价，3拨打电话，4最新接待
    protected String sid;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is looked up using the row id cast to int as the index into the adapter
                // data.
                ShopBean bean = adapter.getData().get((int) id);
                // A row without a shop id shows the "挂断" toast and opens nothing.
                if (TextUtils.isEmpty(bean.getSid())) {
                    Toast.makeText(getActivity(), "挂断", Toast.LENGTH_LONG).show();
                    return;
                }
                // ShopActivity receives the shop's sid and, under the key "sname", its name.
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("sid", bean.getSid());
                intent.putExtra("sname", bean.getName());
                startActivity(intent);
            }
        });
        // loadData is virtual, so this first load runs the subclass's version when one exists.
        loadData();
    }

    @Override protected HisListAdapter getAdapter() {
        return new HisListAdapter(context, listView);
    }

    @Override
    protected void loadData() {
        showLoading();
        // Used as is by HisRemarkFragment with kind 2; the call and receive lists replace this
        // with getCallList.
        UserBl.getHisList(context, sid, kind, new JnRequest.BaseCallBack<ShopWrap>() {
            @Override public void onSuccess(ShopWrap shopWrap) {
                for (ShopBean bean : shopWrap.getList()) {
                    QpChat.getInstance().saveChat(bean.getUid(), bean.getLogo(), bean.getName(), QpConstants.UserKind.SELLER);
                }
                notifyDataSucceeded(shopWrap.getList());
            }

            @Override public void onFailure(String msg) {
                notifyDataFailed();
            }
        });
    }

    /**
     * Returning null tells the base list that there is no header row.
     */
    @Override protected View getHeaderView() {
        return null;
    }
}
