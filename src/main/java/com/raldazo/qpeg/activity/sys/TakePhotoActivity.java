/*
 * Shows a TakePhotoFragment under the title from the "title" extra and hands each activity result
 * on to that fragment.
 */
package com.raldazo.qpeg.activity.sys;

import android.content.Intent;
import android.os.Bundle;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.fragment.sys.TakePhotoFragment;

/**
 * 拍照/选择图片
 */
public class TakePhotoActivity extends JnPushedActivity {

	/**
	 * Kept so that onActivityResult can reach the fragment. It is set in onCreate, which runs
	 * before any result arrives.
	 */
	protected TakePhotoFragment takePhotoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		takePhotoFragment = TakePhotoFragment.newInstance();
		setContentFragment(takePhotoFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// EasyImage从Activity启动，结果需手动转给Fragment
		takePhotoFragment.onActivityResult(requestCode, resultCode, data);
	}
}
