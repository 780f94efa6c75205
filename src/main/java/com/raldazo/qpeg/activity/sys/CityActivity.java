/*
 * Hosts a ContactOrderByAToZFragment, created with its plain constructor, as its whole content.
 */
package com.raldazo.qpeg.activity.sys;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.sys.ContactOrderByAToZFragment;

public class CityActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new ContactOrderByAToZFragment());
	}

	
	
}
