/*
 * Pull-to-refresh fragment that shows paged items in a ListView, with optional empty, header and
 * footer views and a load-more button. initViews finds the list, and onViewCreated attaches the
 * extra views and the adapter from getAdapter. The button raises the inherited page counter and
 * calls loadData. The notify methods pass the outcome to loadDataCompleted, which fills the
 * adapter and sets the page number and button state.
 */
package com.raldazo.jnlibs.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;

import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.adapter.JnListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class JnListFragment<T, D extends JnListAdapter<T>> extends JnPtrFragment {

    protected ListView listView;//列表
    protected D adapter;
    protected View emptyView;//空视图
    protected View headerView;//头部视图
    protected View footerView;//尾部视图
    protected Button bLoadMore;//加载更多按钮

    /**
     * All header and footer rows, including the load-more row, are added before setAdapter, which
     * older ListView versions require. The load-more row comes after any footer from
     * getFooterView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = getEmptyView();
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        headerView = getHeaderView();
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        footerView = getFooterView();
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        if (isLoadMoreCapacity()) {
            View loadMoreView = inflater.inflate(R.layout.jn_list_footer, listView, false);
            bLoadMore = (Button) loadMoreView.findViewById(R.id.bLoadMore);
            bLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until loadDataCompleted re-enables it, so a second
                    // tap cannot request another page meanwhile.
                    page++;
                    bLoadMore.setText("加载中");
                    bLoadMore.setEnabled(false);
                    loadData();
                }
            });
            listView.addFooterView(loadMoreView);
        }
        adapter = getAdapter();

        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jn_list;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        //点击ListView时的处理
        listView.setOnTouchListener(new View.OnTouchListener() {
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
     * Inflates the empty-view stub once and returns its text view; the list shows it while the
     * adapter is empty. An override returning null leaves no empty view.
     */
    protected View getEmptyView() {
        ViewStub vsEmpty = (ViewStub) rootView.findViewById(R.id.vsEmpty);
        vsEmpty.setLayoutResource(R.layout.jn_view_empty);
        vsEmpty.inflate();
        return rootView.findViewById(R.id.tvEmptyInfo);
    }

    protected boolean isLoadMoreCapacity() {
        return false;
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
        loadDataCompleted();
        if (datas == null) {
            datas = new ArrayList<T>();
        }
        // Page 1 replaces the contents, and later pages append to them. A failure appends
        // nothing, so the items already shown stay.
        if (page == 1 && isSucceeded) {
            adapter.setData(datas);
        } else {
            adapter.addData(datas);
        }
        adapter.notifyDataSetChanged();

        // A failure always lands here, because its null list became empty. The page counter steps
        // back so the next tap retries: if page 2 returns nothing, page drops to 1 and the next
        // tap asks for 2 again. A failed load hides the button only when nothing is shown yet.
        if (datas.size() == 0) {
            if (bLoadMore != null) {
                if (isSucceeded) {
                    bLoadMore.setVisibility(View.GONE);
                } else {
                    if(adapter.getData() == null || adapter.getData().size() == 0){
                        bLoadMore.setVisibility(View.GONE);
                    }else {
                        bLoadMore.setVisibility(View.VISIBLE);
                    }
                }
                if (page > 1) {
                    page--;
                }
                bLoadMore.setText("加载更多");
                bLoadMore.setEnabled(true);
            }
        } else {
            if (bLoadMore != null) {
                bLoadMore.setVisibility(View.VISIBLE);
                bLoadMore.setText("加载更多");
                bLoadMore.setEnabled(true);
            }
        }
        hideLoading();
    }

    protected abstract D getAdapter();

    /**
     * Gives rows a card look. The list gets padding on every side, clipToPadding false lets rows
     * scroll through that padding, and scrollbars are drawn outside it. A transparent divider as
     * tall as the padding separates rows. Example: padding 16 gives 16-pixel margins and 16-pixel
     * gaps.
     */
    protected void setCardStyle(int padding) {
        listView.setPadding(padding, padding, padding, padding);
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(padding);
    }

    /**
     * Changes only the divider height and keeps the current divider drawable.
     */
    protected void setDivideStyle(int height) {
        listView.setDividerHeight(height);
    }
}
