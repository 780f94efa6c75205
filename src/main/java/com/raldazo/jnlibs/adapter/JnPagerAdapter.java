/*
 * Base PagerAdapter whose pages come from a list of items. Subclasses create each page view and
 * add it to the container. destroyItem and isViewFromObject rely on that page view being the key
 * object too. setData copies the list and notifies the pager. Because getItemPosition always
 * returns POSITION_NONE, every notify rebuilds all pages.
 */
package com.raldazo.jnlibs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：ViewPager适配器封装基类<br/>
 * 注：子类重写instantiateItem生成每页视图（添加到container），页面点击时回调onItemClickListener
 */
public abstract class JnPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> data = new ArrayList<T>();
    /**
     * Stored here for subclasses to call when a page is clicked; this class never calls it itself.
     */
    protected OnItemClickListener onItemClickListener;

    public JnPagerAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<T> data) {
        // The copy keeps the pager's item count fixed until the next setData, even if the caller
        // changes its own list.
        this.data = new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes instantiateItem returned the page View it added to the container.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works only because the page View itself is the key object returned
        // by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化后重建所有页面
        return POSITION_NONE;
    }
}
