/*
 * Login screen: sets the title and shows a LoginFragment built from the "logout" extra, which is
 * null when that extra is absent.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.user.LoginFragment;

public class LoginActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		setContentFragment(LoginFragment.newInstance(getIntent().getStringExtra("logout")));
	}
}
