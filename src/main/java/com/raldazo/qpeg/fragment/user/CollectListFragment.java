/*
 * Shows the shops the current user has collected, using ShopListFragment's list and adding a long
 * press that cancels a collection. loadData fetches the collection list for the session uid. It
 * saves each shop owner as a seller chat contact, then hands the list to notifyDataSucceeded. The
 * list is loaded when the view is first created, again after each successful cancel, and whenever
 * the shop-star broadcast arrives.
 */
package com.raldazo.qpeg.fragment.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.fragment.shop.ShopListFragment;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;
import com.raldazo.qpeg.single.QpSession;

/**
 * 收藏列表 并且可以删除收藏
 */
public class CollectListFragment extends ShopListFragment {
    /**
     * Receiver for the reload broadcast. A new one is created every time the view is created, and
     * it is unregistered in onDestroyView.
     */
    protected CollectListReceiver collectListReceiver;
    public static CollectListFragment newInstance() {
        return new CollectListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any "com.raldazo.qpeg.star.shop" broadcast reloads the list. The receiver is registered
        // here and unregistered in onDestroyView.
        collectListReceiver = new CollectListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.raldazo.qpeg.star.shop");
        registerReceiver(collectListReceiver, intentFilter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id, cast to int, is used as the index into the adapter's data.
                final ShopBean item = adapter.getData().get((int) id);
                // Confirmation dialog. Only position 0, the first entry of the others array,
                // triggers cancellation; any other choice does nothing.
                AlertView alertView = new AlertView("提示", "是否要取消收藏？", "不取消", new String[]{"取消"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0:
                                showLoading("取消中");
                                // Cancels by the shop's sid. On success the whole list is fetched
                                // again instead of the row being removed locally.
                                UserBl.cancelCollect(context, item.getSid(), new JnRequest.BaseCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean baseBean) {
                                        loadData();
                                    }
                                    @Override
                                    public void onFailure(String msg) {
                                        showToast(msg);
                                    }
                                });
                                break;
                        }
                    }
                });
                alertView.show();

                // Returning true consumes the long press, so it is not also handled as a normal
                // click.
                return true;
            }
        });

        showLoading();
        loadData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(collectListReceiver);
    }

    @Override
    protected boolean isRefreshCapacity() {
        // Returns true to turn on the base list's refresh support.
        return true;
    }

    @Override
    protected void loadData() {
        UserBl.getCollectList(context, QpSession.getInstance().getUid(), new JnRequest.BaseCallBack<ShopWrap>() {
            @Override
            public void onSuccess(ShopWrap shopWrap) {
                //保存聊天
                for (ShopBean item: shopWrap.getList()) {
                    // Every shop owner is stored as a SELLER chat entry, with logo and name,
                    // before the list is shown. This happens on each reload, so repeated loads
                    // save the same owners again.
                    QpChat.getInstance().saveChat(item.getUid(), item.getLogo(), item.getName(), QpConstants.UserKind.SELLER);
                }
                notifyDataSucceeded(shopWrap.getList());
            }
            @Override
            public void onFailure(String msg) {
                showToast(msg);
                // On failure the toast comes first, then the base list is told the load failed.
                notifyDataFailed();
            }
        });
    }

    /**
     * 列表页刷新通知
     */
    private class CollectListReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, and only this action triggers a reload.
            switch (intent.getAction()){
                case "com.raldazo.qpeg.star.shop":
                    loadData();
                    break;
            }
        }
    }
}
