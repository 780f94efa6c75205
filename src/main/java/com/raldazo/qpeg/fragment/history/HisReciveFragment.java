/*
 * History list of the latest receptions. It shares HisFragment's list and click handling, but
 * loads through UserBl.getCallList with kind 4 instead of the parent's getHisList. The sid comes
 * from the arguments set by newInstance and is copied in onCreate. A receiver registered for the
 * view's lifetime reloads the list on every DIAL_SHOP broadcast, the same action that
 * HisDialFragment listens for, so one dial refreshes both lists. Each successful load records
 * every returned shop with QpChat as a seller before showing it.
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
 * 最新接待
 */
public class HisReciveFragment extends HisFragment{
    /**
     * Created in onViewCreated and unregistered in onDestroyView.
     */
    protected HisReciveReceiver hisReciveReceiver;
    /**
     * Android recreates fragments through this no-argument constructor, so all state must come
     * from the arguments.
     */
    public HisReciveFragment() {
    }

    /**
     * The sid travels in the arguments so that it survives fragment recreation.
     */
    public static HisReciveFragment newInstance(String sid) {
        HisReciveFragment fragment = new HisReciveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // kind 4 is set only when arguments are present; without them both sid and kind keep
            // their defaults.
            sid = getArguments().getString("sid");
            kind = 4;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the parent has already made its first load, so the receiver only handles
        // later refreshes.
        hisReciveReceiver = new HisReciveReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(QpConstants.Action.DIAL_SHOP);
        registerReceiver(hisReciveReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view is destroyed stops reloads into a list that no longer has a
        // view.
        unregisterReceiver(hisReciveReceiver);
    }

    @Override protected void loadData() {
        showLoading();
        // getCallList is called with kind 4, while HisDialFragment makes the same call with kind
        // 3.
        UserBl.getCallList(context, sid, kind, new JnRequest.BaseCallBack<ShopWrap>() {
            @Override public void onSuccess(ShopWrap shopWrap) {
                // Every shop is cached with QpChat as SELLER, just as the other history lists do.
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
    private class HisReciveReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The filter admits only DIAL_SHOP.
                case QpConstants.Action.DIAL_SHOP:
                    loadData();
                    break;
            }
        }
    }
}
