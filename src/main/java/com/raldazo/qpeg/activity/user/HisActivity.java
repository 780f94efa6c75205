/*
 * Builds a three-tab history screen. TabHandler binds the RadioGroup to the content frame and asks
 * the factory for a fragment for each tab index. Each fragment is built with the same optional
 * "sid" extra, so every tab filters the same way.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.fragment.history.HisDialFragment;
import com.raldazo.qpeg.fragment.history.HisReciveFragment;
import com.raldazo.qpeg.fragment.history.HisRemarkFragment;
import com.raldazo.qpeg.handler.TabHandler;

/**
 * 历史记录：拨打电话、最新接待、接待评价三个标签；从商家页打开时带sid，只看该商家
 */
public class HisActivity extends JnPushedActivity {

	/**
	 * Tab labels in order. The index passed to newTab follows this order.
	 */
	public static final String[] TABS = {"拨打电话", "最新接待", "接待评价"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		setTitle("历史记录");

		final String sid = getIntent().getStringExtra("sid");// 可为空
		new TabHandler(this, (RadioGroup) findViewById(R.id.rgTabs), R.id.flContent, TABS, new TabHandler.TabFactory() {
			@Override
			public Fragment newTab(int index) {
				// Any index other than 0 or 1 falls to the remark list, so a fourth label added to
				// TABS would also get a HisRemarkFragment.
				switch (index) {
					case 0:
						return HisDialFragment.newInstance(sid);
					case 1:
						return HisReciveFragment.newInstance(sid);
					default:
						return HisRemarkFragment.newInstance(sid);
				}
			}
		});
	}
}
