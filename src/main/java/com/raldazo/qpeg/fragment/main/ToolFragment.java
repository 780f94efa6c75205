/*
 * Shows the same category home page as the truck parts screen, but opens ToolListActivity for
 * lists and fetches its index through ToolBl.toolIndex with the inherited callback.
 */
package com.raldazo.qpeg.fragment.main;

import com.raldazo.qpeg.activity.main.ToolListActivity;
import com.raldazo.qpeg.bean.ToolWrap;
import com.raldazo.qpeg.bl.ToolBl;

/**
 * 专项系列：与货车配件相同的分类首页
 */
public class ToolFragment extends TruckFragment {

    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    @Override
    protected Class<?> getListActivity() {
        return ToolListActivity.class;
    }

    @Override
    protected void loadData() {
        ToolBl.toolIndex(context, this.<ToolWrap>indexCallBack());
    }
}
