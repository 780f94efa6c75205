/*
 * Shop list for one brand. newInstance stores the brand id under the "pid" key, and loadData
 * passes pid to CarBl's by-brand query with the inherited list callback.
 */
package com.raldazo.qpeg.fragment.main;

import android.os.Bundle;

import com.raldazo.qpeg.bl.CarBl;

/**
 * 某品牌的商家列表
 */
public class CarListFragment extends ToolListFragment {

    public static CarListFragment newInstance(String bid) {
        CarListFragment fragment = new CarListFragment();
        Bundle args = new Bundle();
        args.putString("pid", bid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        CarBl.getCarListByBrand(context, pid, listCallBack());
    }
}
