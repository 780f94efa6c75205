/*
 * Base adapter for an ExpandableListView whose rows come from a grouping step that subclasses
 * supply. setData passes the raw list to the handler returned by getHandler, runs grouping on it,
 * and then takes the handler's group headers and grouped data. The framework callbacks then read
 * those two lists by index: header i owns child list i. Subclasses still provide the row views.
 */
package com.raldazo.jnlibs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.raldazo.jnlibs.grouper.JnGroupHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：伸缩列表适配器封装基类<br/>
 * 注：数据由子类提供的分组处理类（JnGroupHandler）分组，group与data按下标对应
 */
public abstract class JnExListAdapter<T, G extends JnGroupHandler.GpGroupInterface, H extends JnGroupHandler<T, G>> extends BaseExpandableListAdapter {

    /**
     * The context and inflater are set once in the constructor so subclasses can inflate group and
     * child views.
     */
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * group and data must stay index-aligned: getChildrenCount and getChild use group positions to
     * index data, so a shorter data list throws IndexOutOfBoundsException.
     */
    protected List<G> group = new ArrayList<G>();//分组头
    /**
     * Both lists start empty, so the counts are 0 until setData is called.
     */
    protected List<List<T>> data = new ArrayList<List<T>>();//分组数据

    public JnExListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public JnExListAdapter(Context context, ExpandableListView exListView) {
        this(context);
    }

    /**
     * 获取分组处理类
     * @param data 原始数据
     */
    protected abstract H getHandler(List<T> data);

    /**
     * 设置数据，并按分组处理类重新分组
     */
    public void setData(List<T> list) {
        // A new handler is built for each call, so grouping always starts from the list just
        // passed and never from earlier results.
        H handler = getHandler(list);
        // grouping() must run before getGroup()/getData(), because those read what grouping
        // produced.
        handler.grouping();
        group = handler.getGroup();
        // The lists are replaced rather than merged, and no notifyDataSetChanged is sent here, so
        // the caller must notify the view.
        data = handler.getData();
    }

    /**
     * 获取分组数据
     */
    public List<List<T>> getData() {
        return data;
    }

    /**
     * 获取分组头
     */
    public List<G> getGroup() {
        return group;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are only positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their own group, so the same id recurs in different
        // groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
