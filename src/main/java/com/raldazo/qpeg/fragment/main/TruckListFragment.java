/*
 * Shows the shop list for one category id passed as the "pid" argument. newInstance puts the id in
 * the arguments, onCreate reads it, and onViewCreated shows loading and calls loadData, which
 * requests TruckBl.truckList. On success each shop is stored as a seller chat contact and the list
 * goes to notifyDataSucceeded; on failure the message is toasted and notifyDataFailed is called.
 */
package com.raldazo.qpeg.fragment.main;

import android.os.Bundle;
import android.view.View;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bl.TruckBl;
import com.raldazo.qpeg.fragment.shop.ShopListFragment;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;

public class TruckListFragment extends ShopListFragment {

    public static TruckListFragment newInstance(String pid) {
        TruckListFragment fragment = new TruckListFragment();

        Bundle args = new Bundle();
        args.putString("pid", pid);
        fragment.setArguments(args);

        return fragment;
    }

    protected String pid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments pid stays null and is sent to TruckBl.truckList as null.
        if (getArguments() != null) {
            pid = getArguments().getString("pid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showLoading();
        loadData();
    }

    @Override
    protected boolean isRefreshCapacity() {
        return true;
    }

    @Override
    protected void loadData() {
        // The callback is created inline, so each loadData call, including refreshes, gets a fresh
        // one.
        TruckBl.truckList(
                context,
                pid,
                new JnRequest.BaseCallBack<ShopWrap>() {
                    @Override
                    public void onSuccess(ShopWrap shopWrap) {
                        //保存商家聊天对象信息
                        for (ShopBean shopBean : shopWrap.getList()) {
                            // Saving comes before notifyDataSucceeded, so the chat info exists for
                            // every shop once the list is shown.
                            QpChat.getInstance().saveChat(shopBean.getUid(), shopBean.getLogo(), shopBean.getName(), QpConstants.UserKind.SELLER);
                        }

                        notifyDataSucceeded(shopWrap.getList());
                    }

                    @Override
                    public void onFailure(String desc) {
                        showToast(desc);
                        notifyDataFailed();
                    }
                }
        );
    }
}
