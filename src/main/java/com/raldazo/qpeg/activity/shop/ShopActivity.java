/*
 * Shows a supplier info screen titled with the "sname" extra, hosting a ShopInfoFragment built
 * from the "sid" extra. The fragment is kept in a field so that results from activities started
 * here can be passed on to it.
 */
package com.raldazo.qpeg.activity.shop;

import android.content.Intent;
import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.shop.ShopInfoFragment;

/**
 * 供货商信息页
 */
public class ShopActivity extends JnPushedActivity {

	/**
	 * Set in onCreate and read again in onActivityResult.
	 */
	protected ShopInfoFragment shopInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String sid = getIntent().getStringExtra("sid");
		String sname = getIntent().getStringExtra("sname");
		setTitle(sname);
		this.shopInfoFragment = ShopInfoFragment.newInstance(sid);
		setContentFragment(this.shopInfoFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are not routed to the fragment automatically here, so each result is handed over
		// explicitly, relying on onCreate having set the field.
		this.shopInfoFragment.onActivityResult(requestCode, resultCode, data);
	}
}
