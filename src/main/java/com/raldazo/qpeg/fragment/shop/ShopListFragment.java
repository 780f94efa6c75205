/*
 * Base class for shop lists: it supplies a ShopListAdapter, opens ShopActivity when a row is
 * tapped, and reloads its data whenever a "com.raldazo.qpeg.dial.shop" broadcast arrives while the
 * view exists. How the data is loaded is left to JnListFragment and its subclasses.
 */
package com.raldazo.qpeg.fragment.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.raldazo.jnlibs.fragment.JnListFragment;
import com.raldazo.qpeg.activity.shop.ShopActivity;
import com.raldazo.qpeg.adapter.ShopListAdapter;
import com.raldazo.qpeg.bean.ShopBean;

public abstract class ShopListFragment extends JnListFragment<ShopBean, ShopListAdapter> {

    protected ShopListReceiver shopListReceiver;

    @Override
    protected ShopListAdapter getAdapter() {
        return new ShopListAdapter(context, listView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so it keeps reloading while the view
        // exists.
        shopListReceiver = new ShopListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.raldazo.qpeg.dial.shop");
        registerReceiver(shopListReceiver, intentFilter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's id, not its position, is used as the index into getData(). This relies
                // on the adapter's ids matching list indexes, including when header rows shift
                // positions.
                ShopBean bean = adapter.getData().get((int) id);
                Intent intent = new Intent(context, ShopActivity.class);
                // When sid is null or "", the bean's id is sent instead. For example, sid "" with
                // id "42" opens ShopActivity with sid "42".
                intent.putExtra("sid", TextUtils.isEmpty(bean.getSid()) ? bean.getId() : bean.getSid());
                intent.putExtra("sname", bean.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(shopListReceiver);
    }

    private class ShopListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the dial-shop action is registered, so this is the only case that can arrive.
            switch (intent.getAction()) {
                case "com.raldazo.qpeg.dial.shop":
                    loadData();
                    break;
            }
        }
    }

}
