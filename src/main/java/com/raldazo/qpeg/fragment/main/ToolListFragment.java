/*
 * Lists the shops for one category id passed as the "pid" argument. newInstance stores the id in
 * the arguments bundle, onCreate reads it back, and onViewCreated shows the loading state and then
 * calls loadData, which asks ToolBl.toolList for the list. The callback from listCallBack records
 * each returned shop as a seller chat contact before handing the list to notifyDataSucceeded; on
 * failure it shows the message and calls notifyDataFailed.
 */
package com.raldazo.qpeg.fragment.main;

import android.os.Bundle;
import android.view.View;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bl.ToolBl;
import com.raldazo.qpeg.fragment.shop.ShopListFragment;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;

public class ToolListFragment extends ShopListFragment {

    public static ToolListFragment newInstance(String pid) {

        ToolListFragment fragment = new ToolListFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        fragment.setArguments(args);

        return fragment;
    }

    protected String pid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the no-arg constructor is used instead of
        // newInstance, pid stays null and is passed to ToolBl.toolList as null.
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
        ToolBl.toolList(context, pid, listCallBack());
    }

    /**
     * 商家列表的回调
     */
    protected JnRequest.BaseCallBack<ShopWrap> listCallBack() {
        // A new callback object is built on each call, so each loadData request gets its own.
        return
                new JnRequest.BaseCallBack<ShopWrap>() {
                    @Override
                    public void onSuccess(ShopWrap shopWrap) {
                        //保存商家聊天对象信息
                        for (ShopBean shopBean : shopWrap.getList()) {
                            // Chat info is saved before notifyDataSucceeded, so every listed shop
                            // is already a known chat contact when the list is shown.
                            QpChat.getInstance().saveChat(shopBean.getUid(), shopBean.getLogo(), shopBean.getName(), QpConstants.UserKind.SELLER);
                        }

                        notifyDataSucceeded(shopWrap.getList());
                    }

                    @Override
                    public void onFailure(String desc) {
                        showToast(desc);
                        notifyDataFailed();
                    }
                };
    }

}
