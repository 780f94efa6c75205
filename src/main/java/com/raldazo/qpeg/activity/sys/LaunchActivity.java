/*
 * Shows the splash layout and, after QpConstants.Config.LOAD_DISPLAY_TIME, opens MainActivity and
 * closes itself. When it is opened from a notification, the delayed task cancels that notification
 * by its "notificationId" extra and passes a non-empty "uid" extra on to MainActivity. Clearing
 * the handler in onDestroy stops a destroyed splash from starting MainActivity later.
 */
package com.raldazo.qpeg.activity.sys;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpSession;

/**
 * 启动页，包含启动等待
 */
public class LaunchActivity extends Activity {

	private Context context;
	/**
	 * Created on the main thread, so the posted task also runs there. onDestroy clears it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);

		this.context = this;

		// Runs on the main thread after the LOAD_DISPLAY_TIME splash wait, then hands over to
		// MainActivity, unless the splash is destroyed first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				QpSession qpSession = QpSession.getInstance();
				if (qpSession.isLogin()) {
				}
				Intent intent = new Intent(context, MainActivity.class);
				Intent push = getIntent();

				//获取是否点开通知栏
				int notificationId = push.getIntExtra("notificationId", -1);
				// -1 is the default for an absent extra, so only ids of 0 or more are cancelled.
				if(notificationId > -1){
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
				}

				String uid = push.getStringExtra("uid");
				if(uid != null && !"".equals(uid)){
					intent.putExtra("uid", uid);
				}

				startActivity(intent);

				// Finishing takes the splash off the back stack, so Back from MainActivity does
				// not return here.
				finish();
			}

		}, QpConstants.Config.LOAD_DISPLAY_TIME);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

}
