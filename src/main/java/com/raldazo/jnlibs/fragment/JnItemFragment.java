/*
 * Holds three abstract fragments that show JnItemBean entries in a list, an expandable list and a
 * grid. Each is built on the matching JnItemAdapter. Each passes a click to its abstract callback
 * only when the clicked item's tag is non-null.
 */
package com.raldazo.jnlibs.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.adapter.JnItemAdapter;
import com.raldazo.jnlibs.bean.JnItemBean;

public class JnItemFragment {

    public static abstract class ListItem extends JnListFragment<JnItemBean.ListItem, JnItemAdapter.ListItem> {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Set after super.onViewCreated, which assigns listView and adapter. The id is used as
            // the data index, and the range check skips any row whose id is outside 0 to size - 1,
            // such as -1. Example: with 4 items, ids 0 to 3 pass.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (id >= 0 && id <= adapter.getData().size() - 1) {
                        JnItemBean.ListItem item = adapter.getData().get((int) id);
                        // Items with a null tag are shown, but a click on them never reaches the
                        // callback.
                        if (item.getTag() != null)
                            onListItemClick(item);
                    }
                }
            });
        }

        @Override
        protected JnItemAdapter.ListItem getAdapter() {
            return new JnItemAdapter.ListItem(context, listView);
        }

        protected abstract void onListItemClick(JnItemBean.ListItem item);

    }

    public static abstract class ExListItem extends JnExListFragment<JnItemBean.ListItem, JnItemAdapter.ExListItem> {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Groups stay open and their titles hidden, so the list reads as flat sections.
            setCanCollapsing(false);
            adapter.setGroupTitleVisible(View.GONE);
            expandableListView.setHeaderDividersEnabled(true);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    JnItemBean.ExListItem bean = adapter.getData().get(groupPosition).get(childPosition);
                    if (bean.getTag() != null)
                        onListItemClick(bean);
                    // Returning false leaves the click unconsumed, so default handling still runs.
                    return false;
                }
            });

            // 添加footerView
            View footView = inflater.inflate(R.layout.jn_group, null);
            expandableListView.addFooterView(footView);
        }

        @Override
        protected JnItemAdapter.ExListItem getAdapter() {
            return new JnItemAdapter.ExListItem(context, expandableListView);
        }

        protected abstract void onListItemClick(JnItemBean.ExListItem item);

    }

    public static abstract class GridItem extends JnGridFragment<JnItemBean.GridItem, JnItemAdapter.GridItem> {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Same id range and tag checks as ListItem.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(id >= 0 && id <= adapter.getData().size() - 1){
                        JnItemBean.GridItem item = adapter.getData().get((int)id);
                        if (item.getTag() != null)
                            onGridItemClick(item);
                    }
                }
            });
        }

        @Override
        protected JnItemAdapter.GridItem getAdapter() {
            // Unlike the list adapters, this one is not given its view.
            return new JnItemAdapter.GridItem(context);
        }

        protected abstract void onGridItemClick(JnItemBean.GridItem item);
    }
}
