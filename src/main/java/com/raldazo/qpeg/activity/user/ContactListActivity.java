/*
 * Hosts the contact list by placing a new ContactListFragment as its whole content once, in
 * onCreate. It holds no fields of its own.
 */
package com.raldazo.qpeg.activity.user;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.user.ContactListFragment;

/**
 * 联系人列表Activity
 */
public class ContactListActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(ContactListFragment.newInstance());
	}

}
