/*
 * Hosts the personal-info edit screen, setting a new UserModFragment as its content in onCreate.
 * It holds no state.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.user.UserModFragment;

/**
 * 修改个人信息Activity
 */
public class UserModActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(UserModFragment.newInstance());
	}

}
