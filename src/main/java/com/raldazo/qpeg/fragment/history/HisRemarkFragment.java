/*
 * History list of shop remarks. It keeps HisFragment's default getHisList load and sets kind to
 * UserKind.SELLER, which is 2 and matches the "2接待评价" code. The sid comes from newInstance's
 * arguments in onCreate. While its view exists, a receiver reloads the list on each REMARK_SHOP
 * broadcast.
 */
package com.raldazo.qpeg.fragment.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.raldazo.qpeg.constants.QpConstants;

/**
 * 接待评价列表
 */
public class HisRemarkFragment extends HisFragment {
    /**
     * Created in onViewCreated and unregistered in onDestroyView.
     */
    protected HisRemarkReceiver hisRemarkReceiver;
    /**
     * A public no-argument constructor is required so Android can recreate the fragment.
     */
    public HisRemarkFragment() {
    }

    public static HisRemarkFragment newInstance(String sid) {
        HisRemarkFragment fragment = new HisRemarkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sid = getArguments().getString("sid");
            // SELLER equals 2, the remark-history code in HisFragment's kind; this is set only
            // when arguments exist.
            kind = QpConstants.UserKind.SELLER;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The registration follows the parent's initial load, so the receiver only triggers later
        // reloads.
        hisRemarkReceiver = new HisRemarkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(QpConstants.Action.REMARK_SHOP);
        registerReceiver(hisRemarkReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration made in onViewCreated.
        unregisterReceiver(hisRemarkReceiver);
    }

    /*
     * 广播接收
     * */
    private class HisRemarkReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // A reload triggered by this broadcast goes through the inherited getHisList call.
                case QpConstants.Action.REMARK_SHOP:
                    loadData();
                    break;
            }
        }
    }
}
