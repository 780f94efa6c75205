/*
 * Refine home screen that reuses the truck category screen. It changes only the request, which
 * becomes RefineBl.refineIndex typed as RefineWrap, and the activity opened for a category.
 */
package com.raldazo.qpeg.fragment.main;

import com.raldazo.qpeg.activity.main.RefineListActivity;
import com.raldazo.qpeg.bean.RefineWrap;
import com.raldazo.qpeg.bl.RefineBl;

/**
 * 精品：与货车配件相同的分类首页
 */
public class RefineFragment extends TruckFragment {

    public static RefineFragment newInstance() {
        return new RefineFragment();
    }

    @Override
    protected Class<?> getListActivity() {
        return RefineListActivity.class;
    }

    @Override
    protected void loadData() {
        RefineBl.refineIndex(context, this.<RefineWrap>indexCallBack());
    }
}
