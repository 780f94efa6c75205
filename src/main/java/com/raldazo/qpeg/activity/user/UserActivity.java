/*
 * User centre screen: sets the title and fills the content with a new UserFragment. It reads no
 * intent extras.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.user.UserFragment;

/**
 * 用户中心
 */
public class UserActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的");
		setContentFragment(UserFragment.newInstance());
	}

}
