/*
 * Activity for pushed screens: its action bar shows an up arrow and a custom title view in place
 * of the default title, and it can host one JnFragment as its content. initActionBar finds the
 * custom title view, the setTitle overrides keep it in step, and the home button finishes the
 * activity.
 */
package com.raldazo.jnlibs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.TextView;

import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.fragment.JnFragment;

public class JnPushedActivity extends JnActivity {

	private TextView tvAbTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		if (actionBar != null) {
			// actionbar返回键
			actionBar.setDisplayHomeAsUpEnabled(true);

			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			actionBar.setCustomView(R.layout.jn_actionbar_pushed);
			// tvAbTitle stays null when there is no action bar, which is why the setTitle
			// overrides check it.
			tvAbTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tvAbTitle);
			tvAbTitle.setText(getTitle());
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// This keeps the activity title and the custom action bar title in step, when there is one.
		super.setTitle(title);
		if (tvAbTitle != null) {
			tvAbTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		if (tvAbTitle != null) {
			tvAbTitle.setText(titleId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The up arrow simply finishes this activity rather than opening a parent screen.
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 添加fragment并显示
	 * @param fragment
	 * @param tag
	 */
	protected void setContentFragment(JnFragment fragment, String tag) {
		// Resets the content view on each call; the fragment is added rather than replaced, so a
		// second call puts another fragment into the container.
		setContentView(R.layout.jn_frame_layout);
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.add(R.id.frameLayout, fragment, tag);
		tx.commit();
	}

	/**
	 * 添加fragment并显示，以fragment的class name作为tag
	 * @param fragment
	 */
	protected void setContentFragment(JnFragment fragment) {
		setContentFragment(fragment, fragment.getClass().getName());
	}
}
