package com.raldazo.qpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raldazo.jnlibs.activity.JnActivity;
import com.raldazo.jnlibs.activity.JnToasts;
import com.raldazo.jnlibs.single.JnReqQueue;
import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.activity.sys.LaunchActivity;
import com.raldazo.qpeg.activity.user.LoginActivity;
import com.raldazo.qpeg.fragment.user.LoginFragment;
import com.raldazo.qpeg.single.QpSession;
import com.yx.api.USDKCommonManager;
import com.yx.network.tcp.USDKTcpProxy;
import com.yx.service.USDKConnectionService;
import com.yx.service.USDKCoreService;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the server stand-in once and holds the helpers the app tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@Before
	public void startServer() {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("qpeg.server", server.baseUrl());
		System.setProperty("jn.update.host", server.baseUrl());
		System.setProperty("yx.server", server.baseUrl() + "yx/");
		QpSession.getInstance().clear();
		// Robolectric binds no service by itself: the calling SDK's core service is bound as Android would.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(USDKCoreService.START_ACTION).setPackage(app.getPackageName()),
				new ComponentName(app, USDKCoreService.class),
				Robolectric.buildService(USDKCoreService.class).create().get().onBind(null));
	}

	@After
	public void stopCallServiceAndRequests() throws Exception {
		USDKCommonManager.logoutUxinSDK(RuntimeEnvironment.getApplication());
		USDKTcpProxy.getInstance().unBindCorService();
		// Robolectric drops what is still queued on the main looper, so a reply in flight never finishes
		// and Volley would hold later requests for the same URL: the next test gets a fresh queue.
		// A reply still on the wire would be delivered in the next test; cancelled, it delivers nothing.
		JnReqQueue queue = JnReqQueue.getInstance(RuntimeEnvironment.getApplication());
		queue.getRequestQueue().cancelAll(request -> true);
		queue.stop();
		Field single = JnReqQueue.class.getDeclaredField("single");
		single.setAccessible(true);
		single.set(null, null);
	}

	/** Runs the services the app started, as Android would (Robolectric only records them). */
	protected static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (USDKConnectionService.ACTION_COM_YX_CALLSDK_START_ACTION.equals(intent.getAction())) {
				Robolectric.buildService(USDKConnectionService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** Logs in on the login screen, as a user does. */
	protected static void login(String uname, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View form = fragment(login, LoginFragment.class.getName()).getView();
		type(form, R.id.etUname, uname);
		type(form, R.id.etUpass, password);
		click(form, R.id.bLogin);
		waitUntil(login::isFinishing);
	}

	/** Lets the main looper run until the condition holds (Volley delivers there). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** Builds the activity that from started last, after checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Fragment fragment(FragmentActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The data rows of a list, header rows left out. */
	protected static <T> List<T> rows(ListView listView, Class<T> cls) {
		List<T> rows = new ArrayList<T>();
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (cls.isInstance(adapter.getItem(i))) rows.add(cls.cast(adapter.getItem(i)));
		}
		return rows;
	}

	/** Clicks the row that shows the given item. */
	protected static void clickRow(ListView listView, Object item) {
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == item) {
				listView.performItemClick(null, i, adapter.getItemId(i));
				return;
			}
		}
		fail("row not found");
	}

	/** Clicks a child row of an expandable list that shows all its groups expanded. */
	protected static void clickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, list.getExpandableListAdapter().getChildId(group, child));
	}

	/** The main screen, reached from the app's start. */
	protected static MainActivity startApp() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return next(launch, MainActivity.class);
	}

	protected static <T> String join(List<T> items, Function<T, String> name) {
		StringBuilder sb = new StringBuilder();
		for (T item : items) sb.append(sb.length() == 0 ? "" : ",").append(name.apply(item));
		return sb.toString();
	}

	/** Clicks a view and lets the main looper run (ButterKnife takes one click per looper turn). */
	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	protected static String toast(JnActivity activity) {
		return JnToasts.last(activity);
	}
}
