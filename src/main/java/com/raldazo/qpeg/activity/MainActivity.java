/*
 * Home screen with four category tabs, which also reacts to app-wide broadcasts for login, logout,
 * city change and calls. onCreate builds the tabs through TabHandler. It registers MainReceiver,
 * which onDestroy unregisters, and, for a logged-in session, signs in to the chat and call
 * services. It then opens a chat if launched with a uid and checks for updates. The receiver
 * handles the broadcasts by reloading tabs, opening login, placing phone or network calls, or
 * signing in and out of the services. Each call, once placed, is recorded on the server through
 * addDial.
 */
package com.raldazo.qpeg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.easemob.EMCallBack;
import com.orhanobut.logger.Logger;
import com.raldazo.jnlibs.activity.JnActivity;
import com.raldazo.jnlibs.handler.JnFIRHandler;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.base.BaseActivity;
import com.raldazo.qpeg.activity.chat.ChatActivity;
import com.raldazo.qpeg.activity.user.UserActivity;
import com.raldazo.qpeg.activity.shop.SearchListActivity;
import com.raldazo.qpeg.activity.sys.CityActivity;
import com.raldazo.qpeg.application.EasemobHelper;
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.fragment.main.CarFragment;
import com.raldazo.qpeg.fragment.main.RefineFragment;
import com.raldazo.qpeg.fragment.main.ToolFragment;
import com.raldazo.qpeg.fragment.main.TruckFragment;
import com.raldazo.qpeg.handler.TabHandler;
import com.raldazo.qpeg.single.QpSession;
import com.yx.api.USDKCommonManager;
import com.yx.api.dial.USDKIDialParam;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.login.USDKIAppLoginCallback;

/**
 * 首页：四个分类标签，并处理登录、登出等全局广播
 */
public class MainActivity extends BaseActivity {

	/**
	 * Owns the tab fragments; the city broadcast reloads them through it.
	 */
	protected TabHandler tabHandler;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only gets broadcasts while this
	 * activity exists.
	 */
	protected MainReceiver mainReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);

		// The factory is called with a tab index: 0, 1 and 2 pick their own fragments, and any
		// other index gets RefineFragment.
		tabHandler = new TabHandler(this, (RadioGroup) findViewById(R.id.rgTabs), R.id.flContent, QpConstants.MAIN_TABS, new TabHandler.TabFactory() {
			@Override
			public Fragment newTab(int index) {
				switch (index) {
					case 0:
						return CarFragment.newInstance();
					case 1:
						return TruckFragment.newInstance();
					case 2:
						return ToolFragment.newInstance();
					default:
						return RefineFragment.newInstance();
				}
			}
		});

		mainReceiver = new MainReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Each action added here needs a matching case in MainReceiver.onReceive, or that
		// broadcast is received and ignored.
		intentFilter.addAction("com.raldazo.qpeg.to.login");
		intentFilter.addAction("com.raldazo.qpeg.logout");
		intentFilter.addAction("com.raldazo.qpeg.login");
		intentFilter.addAction("com.raldazo.qpeg.main.city");
		intentFilter.addAction("com.raldazo.qpeg.dial");
		intentFilter.addAction("com.raldazo.qpeg.voice.call");
		registerReceiver(mainReceiver, intentFilter);

		//已登录则登录聊天服务；通知带来的uid打开与其的会话
		if (QpSession.getInstance().isLogin() && !EasemobHelper.getInstance().isLoggedIn()) {
			// Chat login runs only when the session is logged in but chat is not yet, so
			// restarting the activity does not log in twice.
			EasemobHelper.getInstance().login(context, QpSession.getInstance().getUid(), null);
		}
		if (QpSession.getInstance().isLogin()) {
			// Call-service login is tried on every create for a logged-in session, whatever its
			// earlier result.
			loginCallService();
		}
		String uid = getIntent().getStringExtra("uid");
		// A non-empty uid extra, such as one from a notification, opens the chat with that user on
		// top of this screen.
		if (uid != null && !"".equals(uid)) {
			Intent chat = new Intent(context, ChatActivity.class);
			chat.putExtra("uid", uid);
			startActivity(chat);
		}

		//检查更新，有新版本时提示
		JnFIRHandler.update(context, "YOUR_FIR_APP_ID", "YOUR_FIR_API_TOKEN");
	}

	/**
	 * 用会话的yxtoken登录网络电话服务，成功后显示网络电话按钮
	 */
	protected void loginCallService() {
		// The result is stored through setYxLoginFlag in both cases, so the flag reflects the
		// latest attempt.
		USDKCommonManager.loginUxinSDK(context, QpSession.getInstance().getYxtoken(), "qpeg", new USDKIAppLoginCallback() {
			@Override
			public void onLoginSuccess(String uid) {
				setYxLoginFlag(true);
			}

			@Override
			public void onLoginFail(int code, String msg) {
				Logger.e(msg);
				setYxLoginFlag(false);
			}
		});
	}

	protected void setYxLoginFlag(boolean yxLoginFlag) {
		// The flag is kept in the "lock" preferences and in the session, so it survives restarts
		// and is also readable from memory.
		SharedPreferences.Editor editor = getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
		editor.putBoolean("YxLoginFlag", yxLoginFlag);
		editor.commit();
		QpSession.getInstance().setYxLoginFlag(yxLoginFlag);
	}

	/**
	 * 已登录时记录拨打（缺少suid时由服务端按sid补上），成功后通知列表和历史刷新
	 */
	protected void addDial(Intent intent, String number, String calltype) {
		// Guests are never recorded; the call itself has already been placed by the caller.
		if (!QpSession.getInstance().isLogin())
			return;
		String suid = intent.getStringExtra("suid");
		// A missing suid is sent as an empty string rather than null. calltype is "1" for a phone
		// call and "2" for a network call.
		UserBl.addDial(context, intent.getStringExtra("sid"), suid == null ? "" : suid, intent.getStringExtra("sname"), number, calltype, new JnRequest.BaseCallBack<BaseBean>() {
			@Override
			public void onSuccess(BaseBean baseBean) {
				// The dial.shop broadcast tells other screens that a new dial record exists.
				sendBroadcast(new Intent("com.raldazo.qpeg.dial.shop"));
			}

			@Override
			public void onFailure(String desc) {
				showToast(desc);
			}
		});
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle(R.string.app_name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// The city name is read on every menu creation, which is why the city broadcast calls
		// invalidateOptionsMenu.
		String cityName = getSharedPreferences("lock", Context.MODE_PRIVATE).getString("cityName", "");
		if (!"".equals(cityName))
			menu.findItem(R.id.action_city).setTitle(cityName);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_city:
				startActivity(new Intent(context, CityActivity.class));
				return true;
			case R.id.action_search:
				startActivity(new Intent(context, SearchListActivity.class));
				return true;
			//用户中心，游客转到登录
			case R.id.action_user:
				// Guests are sent to login instead of the user center.
				if (QpSession.getInstance().isLogin())
					startActivity(new Intent(context, UserActivity.class));
				else
					toLogin();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the base double-back check handles the key, it is consumed here; its callback
		// finishes the activity on the second press.
		if (doubleBackToExit(keyCode, event, new JnActivity.DoubleBackCallBack() {
			@Override
			public void onDoubleClick() {
				finish();
			}
		}))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with registerReceiver in onCreate.
		unregisterReceiver(mainReceiver);
	}

	protected class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "com.raldazo.qpeg.main.city":
					//城市改变后，各标签按新城市重新加载
					tabHandler.reload();
					// Rebuilds the menu so the city item shows the new name from the preferences.
					invalidateOptionsMenu();
					break;
				case "com.raldazo.qpeg.to.login":
					toLogin();
					break;
				case "com.raldazo.qpeg.dial":
					//拨打电话并记录
					Uri tel = Uri.parse("tel:" + intent.getStringExtra("number"));
					try {
						// ACTION_CALL dials at once but needs call permission; without it a
						// SecurityException is thrown.
						startActivity(new Intent(Intent.ACTION_CALL, tel));
					} catch (SecurityException e) {// 未授予拨号权限时交给拨号盘
						// ACTION_DIAL only opens the dialer with the number filled in.
						startActivity(new Intent(Intent.ACTION_DIAL, tel));
					}
					// The call is recorded after the dial attempt, whichever intent was used.
					addDial(intent, intent.getStringExtra("number"), "1");
					break;
				case "com.raldazo.qpeg.voice.call":
					//网络电话：经呼叫SDK拨打商家手机并记录
					USDKIDialParam dialParam = new USDKIDialParam();
					dialParam.setCalledPhone(intent.getStringExtra("phone"));
					dialParam.setCalledNickName(intent.getStringExtra("sname"));
					// Only failures are reported, as a toast; the call is recorded below without
					// waiting for the SDK result.
					USDKCommonManager.dialPhoneByUxinSDK(MainActivity.this, dialParam, new USDKIDialStateCallbackDefaultImpl() {
						@Override
						public void onFail(int state, String msg) {
							showToast(msg);
						}
					});
					addDial(intent, intent.getStringExtra("phone"), "2");
					break;
				case "com.raldazo.qpeg.logout":
					logout();
					// The app logout runs first, then the call-service session is closed.
					USDKCommonManager.logoutUxinSDK(context);
					break;
				case "com.raldazo.qpeg.login":
					// The login broadcast signs in to chat and the call service again, matching
					// what onCreate does for a logged-in session.
					EasemobHelper.getInstance().login(context, QpSession.getInstance().getUid(), new EMCallBack() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							Logger.e(message);
						}
					});
					loginCallService();
					break;
			}
		}
	}
}
