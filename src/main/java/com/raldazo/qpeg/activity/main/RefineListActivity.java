/*
 * Hosts the refine list for one category: the pid extra is passed to RefineListFragment and pname
 * becomes the title. A pid that JnTextUtils.isEmpty rejects shows a toast and finishes without a
 * fragment.
 */
package com.raldazo.qpeg.activity.main;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.qpeg.fragment.main.RefineListFragment;

public class RefineListActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String pid = getIntent().getStringExtra("pid");
		if (JnTextUtils.isEmpty(pid)) {
			showToast("该分类已无效");
			finish();
		} else {
			setTitle(getIntent().getStringExtra("pname"));
			setContentFragment(RefineListFragment.newInstance(pid));
		}
	}
}
