/*
 * Hosts a new RegFragment as its whole content, set once in onCreate, with no state of its own.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.user.RegFragment;

public class RegActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(RegFragment.newInstance());
	}

	
}
