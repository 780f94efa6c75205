/*
 * Shows the shipping record page for one supplier. It reads the ShopBean from the "bean" extra,
 * puts the shop name in the title and hosts a RemarkFragment built from that bean.
 */
package com.raldazo.qpeg.activity.shop;

import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.fragment.shop.RemarkFragment;

/**
 * 供货信息页
 */
public class RemarkActivity extends JnPushedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast and the getName() call both expect the caller to have put a ShopBean under
		// "bean".
		ShopBean shopBean = (ShopBean) getIntent().getSerializableExtra("bean");
		setTitle("发货记录 - " + shopBean.getName());
		setContentFragment(RemarkFragment.newInstance(shopBean));
	}



}
