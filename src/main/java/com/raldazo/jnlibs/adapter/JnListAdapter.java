/*
 * Base BaseAdapter for a flat ListView that keeps its rows in one list. setData replaces that list
 * with a copy and addData appends to it. The count, item and id callbacks read the list by
 * position, and subclasses supply getView.
 */
package com.raldazo.jnlibs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：列表适配器封装基类<br/>
 * 注：getItemId返回position，列表有头部视图时可用id取数据
 */
public abstract class JnListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until data is set.
     */
    protected List<T> data = new ArrayList<T>();

    public JnListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public JnListAdapter(Context context, ListView listView) {
        this(context);
    }

    /**
     * 设置数据（替换原有数据）
     */
    public void setData(List<T> data) {
        // Copying means later changes to the caller's list do not reach the adapter, and addData
        // can grow this list even if the caller's list is read-only.
        this.data = new ArrayList<T>(data);
    }

    /**
     * 追加数据
     */
    public void addData(List<T> data) {
        // Appends to the adapter's own list, so it comes after setData. Neither method calls
        // notifyDataSetChanged; the caller must.
        this.data.addAll(data);
    }

    public List<T> getData() {
        // Returns the live internal list, not a copy, so changes to it change what the adapter
        // shows.
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
