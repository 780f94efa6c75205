/*
 * Shop list for one refine category. newInstance puts the category id under "pid", and loadData
 * sends pid to RefineBl.refineList with the inherited list callback.
 */
package com.raldazo.qpeg.fragment.main;

import android.os.Bundle;

import com.raldazo.qpeg.bl.RefineBl;

/**
 * 精品分类的商家列表
 */
public class RefineListFragment extends ToolListFragment {

    public static RefineListFragment newInstance(String pid) {
        RefineListFragment fragment = new RefineListFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        RefineBl.refineList(context, pid, listCallBack());
    }
}
