/*
 * Adds one equal-width radio button per title to the given RadioGroup and shows the matching
 * fragment in containerId whenever the checked button changes. Fragments come from TabFactory on
 * first use and are cached in tabs, indexed like titles. Each switch runs in a single transaction.
 * reload drops the cache so the current tab is built again.
 */
package com.raldazo.qpeg.handler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldazo.qpeg.R;

/**
 * 标签页：RadioGroup里每个标题一个标签，标签的Fragment在首次选中时创建（以标题为tag），切换时隐藏其余标签
 */
public class TabHandler {

    public interface TabFactory {
        Fragment newTab(int index);
    }

    protected FragmentActivity activity;
    protected RadioGroup rgTabs;
    protected int containerId;
    protected String[] titles;
    protected TabFactory factory;
    protected Fragment[] tabs;

    public TabHandler(FragmentActivity activity, RadioGroup rgTabs, int containerId, String[] titles, TabFactory factory) {
        this.activity = activity;
        this.rgTabs = rgTabs;
        this.containerId = containerId;
        this.titles = titles;
        this.factory = factory;
        this.tabs = new Fragment[titles.length];

        for (int i = 0; i < titles.length; i++) {
            RadioButton rbTab = new RadioButton(activity);
            // Button ids are index + 1, and the listener subtracts 1 again; e.g. the third title
            // gets id 3 and shows tabs[2].
            rbTab.setId(i + 1);
            rbTab.setText(titles[i]);
            rbTab.setButtonDrawable(null);
            rbTab.setGravity(Gravity.CENTER);
            rbTab.setPadding(0, 24, 0, 24);
            rbTab.setTextColor(activity.getResources().getColorStateList(R.color.tab_text));
            rgTabs.addView(rbTab, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                show(checkedId - 1);
            }
        });
        // Checking id 1 fires the listener, so the first tab is created and shown as soon as the
        // handler is built.
        rgTabs.check(1);
    }

    /**
     * 显示第index个标签，首次显示时创建
     */
    protected void show(int index) {
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != null)
                tx.hide(tab);
        }
        // A null slot means the fragment was never created or was dropped by reload, so it is
        // created now and added with its title as tag.
        if (tabs[index] == null) {
            tabs[index] = factory.newTab(index);
            tx.add(containerId, tabs[index], titles[index]);
        } else {
            tx.show(tabs[index]);
        }
        tx.commit();
    }

    /**
     * 丢弃已创建的标签，重新创建当前标签（数据随之重新加载）
     */
    public void reload() {
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != null)
                tx.remove(tab);
        }
        // This transaction is committed before the one that show opens, and the fragment manager
        // runs them in that order, so the old fragments are gone before the new one is added.
        tx.commit();
        tabs = new Fragment[titles.length];
        show(rgTabs.getCheckedRadioButtonId() - 1);
    }
}
