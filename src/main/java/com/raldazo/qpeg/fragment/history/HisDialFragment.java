/*
 * History list of dialled shops. It builds on HisFragment but loads through UserBl.getCallList
 * with kind 3, and reloads whenever a DIAL_SHOP broadcast arrives while its view exists. The flow
 * runs as follows: newInstance puts the sid into the arguments, onCreate copies it into the
 * inherited fields, and HisFragment.onViewCreated triggers the first load. Each successful load
 * records every returned shop with QpChat as a seller, then hands the list to the base class.
 */
package com.raldazo.qpeg.fragment.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;

/**
 * 拨打电话
 */
public class HisDialFragment extends HisFragment {
    /**
     * Created in onViewCreated and unregistered in onDestroyView.
     */
    protected HisDialReceiver hisDialReceiver;

    /**
     * Android recreates fragments through a public no-argument constructor, so state must travel
     * in the arguments and not through this constructor.
     */
    public HisDialFragment() {
    }

    /**
     * The sid is kept in the argument Bundle so that it survives the fragment being recreated.
     */
    public static HisDialFragment newInstance(String sid) {
        HisDialFragment fragment = new HisDialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // sid and kind are set only when arguments exist; otherwise sid stays null and kind
            // stays 0 for the load.
            sid = getArguments().getString("sid");
            kind = 3;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered after super.onViewCreated, which has already started the
        // first loadData, so broadcasts only trigger later reloads.
        hisDialReceiver = new HisDialReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(QpConstants.Action.DIAL_SHOP);
        registerReceiver(hisDialReceiver, filter);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onViewCreated, so a new receiver is
        // made for each view.
        unregisterReceiver(hisDialReceiver);
    }

    @Override protected void loadData() {
        showLoading();
        // This overrides the parent's getHisList load with getCallList, passing kind 3.
        UserBl.getCallList(context, sid, kind, new JnRequest.BaseCallBack<ShopWrap>() {
            @Override public void onSuccess(ShopWrap shopWrap) {
                // Each shop's uid, logo and name is saved with QpChat as SELLER before the list is
                // shown.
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

    /*
    * 广播接收
    * */
    private class HisDialReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The IntentFilter admits only DIAL_SHOP, so this is the single case handled.
                case QpConstants.Action.DIAL_SHOP:
                    loadData();
                    break;
            }
        }
    }
}
