/*
 * Shows merchant details for the "uri" extra. A missing or empty uri shows a toast and closes the
 * screen instead of building a ShopDetailFragment.
 */
package com.raldazo.qpeg.activity.shop;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.qpeg.fragment.shop.ShopDetailFragment;

/**
 * 商家详情Activity
 */
public class ShopDetailActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String uri = getIntent().getStringExtra("uri");
		
		if(JnTextUtils.isEmpty(uri)){
			showToast("无效信息");
			finish();
		}else{
			setContentFragment(ShopDetailFragment.newInstance(uri));
		}
	}

	
}
