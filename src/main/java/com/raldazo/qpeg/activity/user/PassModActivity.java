/*
 * Hosts a new PassModFragment as its whole content, set once in onCreate, with no state of its
 * own.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.user.PassModFragment;

public class PassModActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(PassModFragment.newInstance());
	}

}
