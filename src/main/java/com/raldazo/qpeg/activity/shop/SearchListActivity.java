/*
 * Hosts the search result page, filling its content area with a new SearchListFragment on creation
 * and keeping no state of its own.
 */
package com.raldazo.qpeg.activity.shop;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.shop.SearchListFragment;

/**
 * 搜索结果页
 */
public class SearchListActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(SearchListFragment.newInstance());
	}


}
