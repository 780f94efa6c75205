/*
 * Lists cities grouped A-Z in an expandable list. onViewCreated wires the child click and starts
 * the first load, and loadData feeds the UserBl.getCityList result into the base list. A click
 * stores the chosen city in the "lock" preferences, broadcasts the change and closes the screen.
 */
package com.raldazo.qpeg.fragment.sys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.raldazo.jnlibs.fragment.JnExListFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.adapter.CityExListAdapter;
import com.raldazo.qpeg.bean.CityBean;
import com.raldazo.qpeg.bean.CityWrap;
import com.raldazo.qpeg.bl.UserBl;

/**
 * 选择城市：按A-Z分组，选中后保存并通知首页刷新
 */
public class ContactOrderByAToZFragment extends JnExListFragment<CityBean, CityExListAdapter> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter data is a list of groups, each a list of cities, so the group and
                // child positions index it directly.
                CityBean cityBean = adapter.getData().get(groupPosition).get(childPosition);
                SharedPreferences.Editor editor = context.getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
                editor.putString("cityID", cityBean.getId());
                editor.putString("cityName", cityBean.getName());
                // commit writes synchronously, so the new city is already stored when receivers of
                // the broadcast below read it.
                editor.commit();
                sendBroadcast(new Intent("com.raldazo.qpeg.main.city"));
                finish();
                // Returning true marks the click as handled.
                return true;
            }
        });

        showLoading();
        loadData();
    }

    @Override
    protected boolean isAssortShown() {
        return true;
    }

    @Override
    protected void loadData() {
        UserBl.getCityList(context, new JnRequest.BaseCallBack<CityWrap>() {
            @Override
            public void onSuccess(CityWrap cityWrap) {
                notifyDataSucceeded(cityWrap.getList());
            }

            @Override
            public void onFailure(String desc) {
                // The server's failure description is shown before the base list is told that the
                // load failed.
                showToast(desc);
                notifyDataFailed();
            }
        });
    }

    @Override
    protected CityExListAdapter getAdapter() {
        return new CityExListAdapter(context, expandableListView);
    }
}
