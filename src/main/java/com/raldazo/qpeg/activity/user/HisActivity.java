package com.raldazo.qpeg.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.fragment.history.HisDialFragment;
import com.raldazo.qpeg.fragment.history.HisReciveFragment;
import com.raldazo.qpeg.fragment.history.HisRemarkFragment;

/**
 * 历史记录：拨打电话、最新接待、接待评价三个标签；从商家页打开时带sid，只看该商家
 */
public class HisActivity extends JnPushedActivity {

	public static final String[] TAGS = {"dial", "recive", "remark"};

	protected Fragment[] tabs = new Fragment[TAGS.length];
	protected String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his);
		setTitle("历史记录");

		sid = getIntent().getStringExtra("sid");// 可为空

		RadioGroup rgHis = (RadioGroup) findViewById(R.id.rgHis);
		rgHis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbDial) {
					showTab(0);
				} else if (checkedId == R.id.rbRecive) {
					showTab(1);
				} else if (checkedId == R.id.rbRemark) {
					showTab(2);
				}
			}
		});
		rgHis.check(R.id.rbDial);
	}

	/**
	 * 显示第index个标签，首次显示时创建
	 */
	protected void showTab(int index) {
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : tabs) {
			if (tab != null)
				tx.hide(tab);
		}
		if (tabs[index] == null) {
			switch (index) {
				case 0:
					tabs[index] = HisDialFragment.newInstance(sid);
					break;
				case 1:
					tabs[index] = HisReciveFragment.newInstance(sid);
					break;
				default:
					tabs[index] = HisRemarkFragment.newInstance(sid);
					break;
			}
			tx.add(R.id.flHis, tabs[index], TAGS[index]);
		} else {
			tx.show(tabs[index]);
		}
		tx.commit();
	}
}
