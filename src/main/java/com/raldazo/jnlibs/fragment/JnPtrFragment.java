/*
 * Builds a fragment view around a PtrClassicFrameLayout with a Material-style pull header, and
 * leaves the views and the data loading to subclasses. onCreateView inflates the layout, calls the
 * subclass's initViews, and only then finds and sets up the pull layout, so ptrFrameLayout is
 * still null while initViews runs. A pull starts only when isRefreshCapacity returns true. It then
 * resets page to 1 and calls loadData, and the subclass must end the refresh through
 * loadDataCompleted.
 */
package com.raldazo.jnlibs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.utils.JnUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 *<b>适配下拉刷新框架的Fragment</b><p>
 * 重写{@link #initViews()},{@link #loadData()}快速处理<br>
 *触发加载数据时<br>
 *{@link #loadData()}只需在此处调用自己的网络请求处理即可<p>
 *
 * 每页数据成功加载后需要手动执行{@link #loadDataCompleted()}或者{@link PtrFrameLayout#refreshComplete()}<p>
 */
public abstract class JnPtrFragment extends JnFragment{
    /**当前页码*/
    protected int page=1;
    /**
     * Assigned in initPtrFrameLayout from the view with id ptrFrameLayout, so any layout returned
     * by getLayoutId must contain that view as a PtrClassicFrameLayout.
     */
    protected PtrClassicFrameLayout ptrFrameLayout;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, because both initViews and initPtrFrameLayout
        // find their child views through it.
        rootView = inflater.inflate(getLayoutId(), null);
        initViews();
        initPtrFrameLayout();
        return rootView;
    }

    // 设置布局id,重写后即可使用自定义布局
    protected int getLayoutId(){
        return R.layout.jn_ptr;
    }
    /**
     * 初始化控件(this.rootView可初始化获得控件)
     * 在{@link #initPtrFrameLayout()}之前执行
     */
    protected abstract void initViews();
    /**加载数据，下拉刷新时调用，调用前page重置为1*/
    protected abstract void loadData();
    /** 是否允许下拉刷新，默认不允许*/
    protected boolean isRefreshCapacity(){
        return false;
    }
    /** 每页数据成功加载后需要执行此方法*/
    protected void loadDataCompleted(){
        // Works only after onCreateView has run, since ptrFrameLayout is null before that.
        ptrFrameLayout.refreshComplete();
    }

    /**框架中使用的下拉刷新头部视图Google风格*/
    private void setMaterialPtrHeader(boolean isPinContent){
        /*设置Google风格loading view*/
        MaterialHeader header = new MaterialHeader(context);

        /*设置颜色循环*/
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);

        /*设置header 相关param*/
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The spinner gets 15dp of padding above and 10dp below, converted to pixels for the
        // device density.
        header.setPadding(0, JnUtils.dp2px(context,15), 0,JnUtils.dp2px(context,10));

        // The header is set as the header view and also registered as a UI handler, so it receives
        // pull-progress callbacks and can animate.
        header.setPtrFrameLayout(ptrFrameLayout);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        /*刷新时内容保持不动*/
        if(isPinContent){
            ptrFrameLayout.setDurationToClose(100);
            ptrFrameLayout.setPinContent(true);
        }
    }
    /**框架中使用的下拉刷新头部视图StoreHouse风格*/
    private void setStoreHousePtrHeader(String str){
        /*设置StoreHouse风格loading view*/
        StoreHouseHeader header = new StoreHouseHeader(context);

        // The text header gets 15dp of padding above and below, converted to pixels.
        final int padding = JnUtils.dp2px(context,15);
        header.setPadding(0, padding, 0, padding);

        /*String的每个字符都成为一个Point*/
        header.setTextColor(R.color.c_main);
        header.initWithString(str);

        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
    }

    private void initPtrFrameLayout(){
        ptrFrameLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.ptrFrameLayout);

        /*加载中的最短显示时间*/
        ptrFrameLayout.setLoadingMinTime(1000);
        /*头部回弹的时间*/
        ptrFrameLayout.setDurationToCloseHeader(1500);

        // Passing false keeps the content moving down with the header instead of staying pinned.
        setMaterialPtrHeader(false);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // page is reset before loadData, so every refresh reloads from the first page.
                page = 1;
                loadData();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // When isRefreshCapacity is false this returns false for every pull, so no refresh
                // ever starts. Otherwise the library's default check allows a pull only when the
                // content can't scroll further up.
                return isRefreshCapacity()?PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header):false;
            }
        });
    }
}
