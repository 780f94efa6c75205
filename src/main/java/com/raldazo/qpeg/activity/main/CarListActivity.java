/*
 * Hosts the car list for one category: the bid extra is passed to CarListFragment and bname
 * becomes the title. A bid that JnTextUtils.isEmpty rejects shows a toast and finishes.
 */
package com.raldazo.qpeg.activity.main;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.qpeg.fragment.main.CarListFragment;

public class CarListActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String bid = getIntent().getStringExtra("bid");
		if (JnTextUtils.isEmpty(bid)) {
			showToast("该分类已无效");
			finish();
		} else {
			setTitle(getIntent().getStringExtra("bname"));
			setContentFragment(CarListFragment.newInstance(bid));
		}
	}
}
