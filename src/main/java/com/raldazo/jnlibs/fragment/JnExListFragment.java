/*
 * Pull-to-refresh fragment built around an expandable list. initViews finds the list,
 * onViewCreated attaches empty, header and footer views and the adapter, and the notify methods
 * push loaded group data into the adapter. When isAssortShown is true, a side index view is
 * inflated. Each completed load rebuilds the index titles from the adapter's groups and expands
 * and locks every group, and touching a title selects the matching group. The assorts list is
 * shared between the load path and the index touch listener.
 */
package com.raldazo.jnlibs.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.adapter.JnExListAdapter;
import com.raldazo.jnlibs.bean.JnGpBean;
import com.raldazo.jnlibs.view.JnAssortView;

import java.util.ArrayList;
import java.util.List;

public abstract class JnExListFragment<T, D extends JnExListAdapter> extends JnPtrFragment {

    protected ExpandableListView expandableListView;//可折叠列表
    protected D adapter;
    protected View emptyView;//空视图
    protected View headerView;//头部视图
    protected View footerView;//尾部视图
    protected JnAssortView assortView;//分类索引视图
    protected List<JnGpBean> assorts;

    /**
     * expandableListView must already be assigned by initViews when this runs. Header and footer
     * are added before setAdapter, which older list versions require.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = getEmptyView();
        if (emptyView != null) {
            expandableListView.setEmptyView(emptyView);
        }
        headerView = getHeaderView();
        if (headerView != null) {
            expandableListView.addHeaderView(headerView);
        }
        footerView = getFooterView();
        if (footerView != null) {
            expandableListView.addFooterView(footerView);
        }
        adapter = getAdapter();
        expandableListView.setAdapter(adapter);

        if (isAssortShown()) {
            //是否弹出分类索引视图
            boolean isPopup = isPopupShown();
            initAssortView(isPopup);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jn_ex_list;
    }

    /**
     * Touching the list hides the soft keyboard. Returning false leaves the touch to the list's
     * own scrolling and clicks.
     */
    @Override
    protected void initViews() {
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.eListView);
        //点击ExpandableListView时的处理
        expandableListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }

        });
    }

    protected View getHeaderView() {
        return null;
    }

    protected View getFooterView() {
        return null;
    }

    /**
     * Inflates the empty-view stub and returns its text view. A stub inflates only once, so this
     * must not run twice on the same root view. An override returning null leaves the list with no
     * empty view.
     */
    protected View getEmptyView() {
        ViewStub vsEmpty = (ViewStub) rootView.findViewById(R.id.vsEmpty);
        vsEmpty.setLayoutResource(R.layout.jn_view_empty);
        vsEmpty.inflate();
        return rootView.findViewById(R.id.tvEmptyInfo);
    }

    protected boolean isAssortShown() {
        return false;
    }

    protected boolean isPopupShown() {
        return false;
    }

    /**
     * 展开所有Group
     */
    protected void expandAll() {
        // Needs the adapter, so it is valid only after onViewCreated. Groups added after the call
        // are not expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * 收缩所有Group
     */
    protected void collapseAll() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.collapseGroup(i);
        }
    }

    /**
     * 是否可收缩
     * @param canCollapsing
     */
    protected void setCanCollapsing(final boolean canCollapsing) {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return !canCollapsing;
            }
        });
    }

    /**
     * 绑定已获取到的数据并回收下拉刷新视图
     *
     * @param datas
     */
    protected void notifyDataSucceeded(List<T> datas) {
        loadDataCompleted(true, datas);
    }

    /**
     * 数据加载失败处理
     */
    protected void notifyDataFailed() {
        loadDataCompleted(false, null);
    }

    /**
     * 加载完毕
     *
     * @param isSucceeded
     * @param datas
     */
    private void loadDataCompleted(boolean isSucceeded, List<T> datas) {
        super.loadDataCompleted();
        // A null list becomes an empty one. A failure keeps the data already shown.
        if (datas == null) {
            datas = new ArrayList<T>();
        }
        if (isSucceeded) {
            adapter.setData(datas);
        }
        adapter.notifyDataSetChanged();

        // Example: groups titled "A", "C", "F" give values {"A", "C", "F"}. Every group is then
        // expanded and collapsing is disabled, so picking any title lands on an open group.
        if (assortView != null) {
            assorts = adapter.getGroup();
            String[] values = new String[assorts.size()];
            for(int i=0;i<assorts.size();i++){
                JnGpBean bean = assorts.get(i);
                values[i] = bean.getGpTitle();
            }
            assortView.setAssort(values);
            assortView.invalidate();
            //展开所有列表
            expandAll();
            //不可收缩
            setCanCollapsing(false);
        }
        // Runs on both success and failure.
        hideLoading();
    }

    //初始化分类索引视图
    private void initAssortView(final boolean isPopup) {
        ViewStub vsAssort = (ViewStub) rootView.findViewById(R.id.vsAssort);
        vsAssort.inflate();
        assortView = (JnAssortView) rootView.findViewById(R.id.assort);
        //assortView滑动时的处理
        assortView.setOnTouchAssortListener(new JnAssortView.OnTouchAssortListener() {
            //弹出的字母指示视图
            View layoutView = LayoutInflater.from(context).inflate(R.layout.jn_assort_indicator, null);
            // The indicator layout and its text view are inflated once per listener and reused for
            // every popup.
            TextView text = (TextView) layoutView.findViewById(R.id.tvGroup);

            // Non-null only during a touch gesture: created on the first matched title and
            // dismissed on release.
            PopupWindow popupWindow;

            @Override
            public void onTouchAssortListener(String gpTitle) {
                // Linear search by title. The index comes from the bean's getGpIndex, not its list
                // position, and -1 means no title matched, so nothing happens. Example: touching
                // "C" in {"A", "C"} finds the bean at position 1 and selects its gpIndex.
                int gpIndex = -1;
                for(int i=0;i<assorts.size();i++){
                    JnGpBean bean = assorts.get(i);
                    if (gpTitle.equals(bean.getGpTitle())) {
                        gpIndex = bean.getGpIndex();
                        break;
                    }
                }
                if (gpIndex != -1) {
                    expandableListView.setSelectedGroup(gpIndex);
                    if (isPopup) {
                        if (popupWindow == null) {
                            // A 160 x 160 pixel popup that takes no focus, created and centered
                            // once per gesture; later moves only change its text.
                            popupWindow = new PopupWindow(layoutView, 160, 160, false);
                            popupWindow.showAtLocation(jnActivity.getWindow().getDecorView(),
                                    Gravity.CENTER, 0, 0);
                        }
                        text.setText(gpTitle);
                    }
                }
            }

            @Override
            public void onTouchAssortUP() {
                if (isPopup) {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    // Cleared after dismissing so the next gesture creates a fresh popup.
                    popupWindow = null;
                }
            }

        });
    }

    /**
     * Called once from onViewCreated; the notify methods update the adapter it returns.
     */
    protected abstract D getAdapter();
}
