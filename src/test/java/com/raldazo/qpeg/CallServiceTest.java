/*
 * Drives the app from launch through login and checks that the calling SDK's TCP login follows it.
 * The test server's call service reports who is online, counts logins and heartbeats, and can kick
 * or refetch a client. Each test starts with loggedIn, which also sets main for later assertions.
 */
package com.raldazo.qpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.activity.main.TruckListActivity;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.SortBean;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.fragment.main.TruckListFragment;
import com.raldazo.qpeg.single.QpSession;
import com.yx.api.USDKCommonManager;
import com.yx.login.USDKIAppLoginCallback;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.network.tcp.USDKTcpProxy;
import com.yx.test.USDKTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.CallService;

/** The calling SDK, joined to the app: log in after the app's login, keep the link, log out. */
public class CallServiceTest extends AppTest {

	/**
	 * The main screen from the last loggedIn call, used to read shared preferences and fragments.
	 */
	private MainActivity main;

	/** Starts the app and logs the seed buyer (uid 1) in; the SDK follows the app's login. */
	private CallService loggedIn() throws Exception {
		main = startApp();
		login("buyer", "123456");
		// Waits until three things hold together: the SDK connection, its TCP login, and the
		// session's Yx login flag.
		waitUntil(() -> USDKTest.isConnection() && USDKTcpProxy.getInstance().tcpIsLogin() && QpSession.getInstance().getYxLoginFlag());
		// The server side must also see uid 1 as online, not just the client.
		assertTrue(server.calls().isOnline("1"));
		return server.calls();
	}

	@Test
	public void afterTheAppsLoginTheSdkLogsInAndShopsShowTheNetworkCallButton() throws Exception {
		loggedIn();
		// The default is false, so this passes only if true was actually stored.
		assertTrue(main.getSharedPreferences("lock", Context.MODE_PRIVATE).getBoolean("YxLoginFlag", false));

		((RadioGroup) main.findViewById(R.id.rgTabs)).check(2);
		final ListView categories = (ListView) fragment(main, QpConstants.MAIN_TABS[1]).getView().findViewById(R.id.listView);
		// Categories load asynchronously, so the test polls until at least one is listed.
		waitUntil(() -> !rows(categories, SortBean.class).isEmpty());
		clickRow(categories, rows(categories, SortBean.class).get(0));
		TruckListActivity list = next(main, TruckListActivity.class);
		final ListView shops = (ListView) fragment(list, TruckListFragment.class.getName()).getView().findViewById(R.id.listView);
		waitUntil(() -> !rows(shops, ShopBean.class).isEmpty());
		// The first data row comes after any header rows, so its position is the header count.
		View row = shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ibCallChat).getVisibility());
	}

	@Test
	public void theHeartbeatAlarmIsAnsweredAndAKickCloses() throws Exception {
		CallService calls = loggedIn();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Alarms are only recorded, so the next scheduled one is fired by hand to send a
		// heartbeat.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		// Passes once the server has counted a heartbeat from uid 1 and the client has measured a
		// ping delay of 0 or more.
		waitUntil(() -> calls.heartbeats("1") > 0 && TcpConnectionManager.getInstance().getPingDelay() >= 0);

		assertTrue(calls.kick("1"));
		waitUntil(() -> !USDKTest.isConnection() && !QpSession.getInstance().getYxLoginFlag());
		// The default is true, so the flag must have been written false, not merely left unset.
		assertFalse(main.getSharedPreferences("lock", Context.MODE_PRIVATE).getBoolean("YxLoginFlag", true));
	}

	@Test
	public void aKickWhoseFirstByteArrivesAloneStillCloses() throws Exception {
		CallService calls = loggedIn();
		// The kick frame's first byte arrives on its own, so the client must assemble the frame
		// from split reads.
		assertTrue(calls.kickInTwoPieces("1"));
		waitUntil(() -> !USDKTest.isConnection() && !QpSession.getInstance().getYxLoginFlag());
	}

	@Test
	public void aRefusedLoginAfterTheAppsLoginLeavesTheSdkLoggedOut() throws Exception {
		loggedIn();
		assertTrue(USDKCommonManager.isUxinClientIsLogin(main));
		// A one-element array lets the anonymous callback store its outcome for the wait and
		// assertions below.
		final String[] failure = {null};
		USDKCommonManager.loginUxinSDK(main, "refused-token", "qpeg", new USDKIAppLoginCallback() {
			@Override
			public void onLoginSuccess(String uid) {
				failure[0] = "logged in as " + uid;
			}

			@Override
			public void onLoginFail(int code, String msg) {
				failure[0] = msg;
			}
		});
		waitUntil(() -> failure[0] != null);
		// The failure text doubles as the assertion message, so an unexpected success reports the
		// uid it logged in as.
		assertFalse(failure[0], failure[0].startsWith("logged in"));
		assertFalse(USDKCommonManager.isUxinClientIsLogin(main));
	}

	@Test
	public void aRefetchReconnectsAndLogsInAgain() throws Exception {
		CallService calls = loggedIn();
		// Takes the login count before the refetch, so exactly one further login is awaited.
		int logins = calls.logins("1");
		assertTrue(calls.refetch("1"));
		waitUntil(() -> calls.logins("1") == logins + 1 && USDKTcpProxy.getInstance().tcpIsLogin());
		assertTrue(calls.isOnline("1"));
	}

	@Test
	public void theAppsLogoutDisconnects() throws Exception {
		CallService calls = loggedIn();
		// Sends the app's logout broadcast, which should take the SDK offline on both client and
		// server.
		main.sendBroadcast(new Intent("com.raldazo.qpeg.logout"));
		waitUntil(() -> !calls.isOnline("1") && !USDKTest.isConnection());
		assertFalse(USDKTcpProxy.getInstance().tcpIsLogin());
	}
}
