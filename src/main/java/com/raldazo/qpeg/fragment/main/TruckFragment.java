/*
 * Home tab that shows a category list under an optional top banner header. onViewCreated registers
 * MainTabReceiver for the two login broadcasts, makes item clicks open getListActivity with the
 * category's pid and name, and then loads data; onDestroyView unregisters the receiver. loadData
 * calls TruckBl.truckIndex. indexCallBack's onSuccess adds or removes the header depending on
 * whether the top list has entries, gives that list to autoPagerHandler, and passes the category
 * list to notifyDataSucceeded. Each login broadcast runs loadData again, so the content follows
 * the new login state.
 */
package com.raldazo.qpeg.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raldazo.jnlibs.fragment.JnListFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.activity.main.TruckListActivity;
import com.raldazo.qpeg.adapter.SortListAdapter;
import com.raldazo.qpeg.bean.SortBean;
import com.raldazo.qpeg.bean.TruckWrap;
import com.raldazo.qpeg.bl.TruckBl;
import com.raldazo.qpeg.handler.MainAutoPagerHandler;

public class TruckFragment extends JnListFragment<SortBean, SortListAdapter> {

    public static TruckFragment newInstance() {
        return new TruckFragment();
    }

    protected MainTabReceiver mainTabReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //监听登陆广播
        mainTabReceiver = new MainTabReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.raldazo.qpeg.guest.login");
        intentFilter.addAction("com.raldazo.qpeg.login");
        // Registered once per onViewCreated and removed in onDestroyView. The filter admits only
        // the two login actions.
        registerReceiver(mainTabReceiver, intentFilter);

        //点击子产品，跳转到车辆列表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The data is indexed by id rather than position, because position also counts the
                // header row when the banner header is attached.
                SortBean sortBean = adapter.getData().get((int) id);
                Intent intent = new Intent(context, getListActivity());
                intent.putExtra("pid", sortBean.getPid());
                intent.putExtra("pname", sortBean.getName());
                startActivity(intent);
            }
        });

        showLoading();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated, so no broadcast reaches loadData after the
        // view is destroyed.
        unregisterReceiver(mainTabReceiver);
    }

    /**
     * Set only in getHeaderView; indexCallBack calls setData on it, so getHeaderView must have run
     * before a successful response with a non-empty top list arrives.
     */
    protected MainAutoPagerHandler autoPagerHandler;

    @Override
    protected View getHeaderView() {
        autoPagerHandler = new MainAutoPagerHandler(context,inflater,listView);
        return autoPagerHandler.getView();
    }

    /**
     * 分类对应的商家列表页
     */
    protected Class<?> getListActivity() {
        return TruckListActivity.class;
    }

    @Override
    protected void loadData() {
        // The explicit type argument fixes W as TruckWrap for this call.
        TruckBl.truckIndex(context, this.<TruckWrap>indexCallBack());
    }

    /**
     * 首页数据（顶部滚动条和分类）的回调
     */
    protected <W extends TruckWrap> JnRequest.BaseCallBack<W> indexCallBack() {
        return
                new JnRequest.BaseCallBack<W>() {
                    @Override
                    public void onSuccess(W truckWrap) {
                        // A null or empty top list removes the header. Otherwise the header is
                        // added only when the list has none, so repeated loads, such as after a
                        // login broadcast, do not add it a second time.
                        if (truckWrap.getTop()==null || truckWrap.getTop().size()<=0) {
                            //删除顶部滚动条
                            listView.removeHeaderView(headerView);
                        }else {
                            if (listView.getHeaderViewsCount()==0) {
                                //添加顶部滚动条
                                listView.addHeaderView(headerView);
                            }
                            //绑定图片数据
                            autoPagerHandler.setData(truckWrap.getTop());
                        }

                        notifyDataSucceeded(truckWrap.getList());
                    }

                    @Override
                    public void onFailure(String desc) {
                        showToast(desc);
                        notifyDataFailed();
                    }
                };
    }

    @Override
    protected SortListAdapter getAdapter() {
        return new SortListAdapter(context, listView);
    }

    /**
     * 登陆状态改变时，刷新数据
     */
    protected class MainTabReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both login actions share one branch; any other action does nothing.
            switch (action) {
                case "com.raldazo.qpeg.login":
                case "com.raldazo.qpeg.guest.login":
                    loadData();
                    break;
            }
        }
    }
}
