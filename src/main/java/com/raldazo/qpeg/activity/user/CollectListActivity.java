/*
 * Hosts the saved-document list by placing a new CollectListFragment as its content on creation.
 * It keeps no state itself.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.user.CollectListFragment;

/**
 * 储存文档Activity
 */
public class CollectListActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(CollectListFragment.newInstance());
	}

}
