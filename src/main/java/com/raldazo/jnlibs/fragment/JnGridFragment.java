/*
 * Pull-to-refresh fragment that shows paged items in a grid with header and footer support.
 * onViewCreated sets the column count and attaches an optional header, footer and load-more
 * button, then the adapter from getAdapter. The button raises the inherited page counter and calls
 * loadData. The notify methods report the result to loadDataCompleted, which fills the adapter and
 * settles the page number and button state.
 */
package com.raldazo.jnlibs.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.adapter.JnListAdapter;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public abstract class JnGridFragment<T, D extends JnListAdapter<T>> extends JnPtrFragment {

    protected GridViewWithHeaderAndFooter gridView;//网格列表
    protected D adapter;
    protected View headerView;//头部视图
    protected View footerView;//尾部视图
    protected Button bLoadMore;//加载更多按钮

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView.setNumColumns(getNumColumns());
        headerView = getHeaderView();
        if (headerView != null) {
            gridView.addHeaderView(headerView);
        }
        footerView = getFooterView();
        if (footerView != null) {
            gridView.addFooterView(footerView);
        }
        if (isLoadMoreCapacity()) {
            // Inflated with the grid as parent but not attached, so its layout params suit the
            // grid. It is added after any footer from getFooterView.
            View loadMoreView = inflater.inflate(R.layout.jn_grid_footer, gridView, false);
            bLoadMore = (Button) loadMoreView.findViewById(R.id.bLoadMore);
            bLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until the load completes, so a second tap cannot
                    // request another page meanwhile.
                    page++;
                    bLoadMore.setText("加载中");
                    bLoadMore.setEnabled(false);
                    loadData();
                }
            });
            gridView.addFooterView(loadMoreView);
        }
        adapter = getAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jn_grid;
    }

    @Override
    protected void initViews() {
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gridView);
        //点击GridView时的处理
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Default of two columns; override to change it.
     */
    protected int getNumColumns() {
        return 2;
    }

    protected View getHeaderView() {
        return null;
    }

    protected View getFooterView() {
        return null;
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
        // back so the next tap asks for the same page again: if page 3 returns nothing, page drops
        // to 2 and the next tap requests 3. On success the button hides. On failure it stays only
        // if items are already shown, so the user can retry.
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

}
