/*
 * Robolectric tests that drive the app's real screens from start-up, a launch intent, registration
 * and login. They check the list rows, toasts, started intents and QpSession state that follow
 * from the inherited server's replies. Each test polls with waitUntil after a network round trip,
 * and reads a toast at once where the check runs on the click itself.
 */
package com.raldazo.qpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.activity.chat.ChatActivity;
import com.raldazo.qpeg.activity.main.TruckListActivity;
import com.raldazo.qpeg.activity.sys.LaunchActivity;
import com.raldazo.qpeg.activity.user.LoginActivity;
import com.raldazo.qpeg.activity.user.RegActivity;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.SortBean;
import com.raldazo.qpeg.fragment.main.TruckListFragment;
import com.raldazo.qpeg.fragment.user.LoginFragment;
import com.raldazo.qpeg.fragment.user.RegFragment;
import com.raldazo.qpeg.single.QpSession;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndLoginTest extends AppTest {

	@Test
	public void startOpensTruckCategoriesAndACategoryListsItsShops() throws Exception {
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.rgTabs)).check(2);
		final ListView categories = (ListView) fragment(main, "货车配件").getView().findViewById(R.id.listView);
		// The rows arrive only after a server reply, so the list is polled until it is non-empty
		// before the first row is taken.
		waitUntil(() -> !rows(categories, SortBean.class).isEmpty());
		SortBean category = rows(categories, SortBean.class).get(0);
		// The server's order is kept, so the row clicked below is 发动机配件.
		assertEquals("发动机配件,底盘配件,车身配件", join(rows(categories, SortBean.class), SortBean::getName));

		clickRow(categories, category);
		TruckListActivity list = next(main, TruckListActivity.class);
		final ListView shops = (ListView) fragment(list, TruckListFragment.class.getName()).getView().findViewById(R.id.listView);
		waitUntil(() -> !rows(shops, ShopBean.class).isEmpty());
		assertEquals("湘江汽配城,星城货车配件", join(rows(shops, ShopBean.class), ShopBean::getName));
	}

	@Test
	public void aNotificationsUidOpensThatChat() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent().putExtra("uid", "2")).setup().get();
		// The main looper does not run on its own here; advancing its clock by 1.5 s lets a
		// delayed start of MainActivity run before next() looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// MainActivity in turn starts ChatActivity, passing on the uid that LaunchActivity was
		// given.
		Intent chat = shadowOf(next(launch, MainActivity.class)).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("uid"));
	}

	@Test
	public void registrationThenLoginStoresTheSession() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(fragment(login, LoginFragment.class.getName()).getView(), R.id.bReg);
		RegActivity reg = next(login, RegActivity.class);
		View form = fragment(reg, RegFragment.class.getName()).getView();
		type(form, R.id.etUname, "newbuyer");
		type(form, R.id.etNickname, "新买家");
		type(form, R.id.etPhone, "13900000001");
		type(form, R.id.etUpass, "secret");
		type(form, R.id.etUpassRetry, "secret");
		click(form, R.id.bRegister);
		// The registration screen finishing is the sign that the server accepted the account.
		waitUntil(reg::isFinishing);
		assertTrue(QpSession.getInstance().isLogin());

		// With the session cleared, the check below can pass only through the second login, not
		// through what registration left behind.
		QpSession.getInstance().clear();
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View loginForm = fragment(again, LoginFragment.class.getName()).getView();
		type(loginForm, R.id.etUname, "newbuyer");
		type(loginForm, R.id.etUpass, "secret");
		click(loginForm, R.id.bLogin);
		waitUntil(again::isFinishing);
		assertTrue(QpSession.getInstance().isLogin());
		// The nickname was typed only at registration, so seeing it here shows that the server
		// stored it and returns it on login.
		assertEquals("新买家", QpSession.getInstance().getNickname());
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndEmptyFieldSendsNothing() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View form = fragment(login, LoginFragment.class.getName()).getView();
		// This count is compared below to show that an empty user name is rejected before any
		// request is sent.
		int requests = server.requestCount();
		click(form, R.id.bLogin);
		assertEquals("请输入用户账号", toast(login));
		assertEquals(requests, server.requestCount());

		type(form, R.id.etUname, "buyer");
		type(form, R.id.etUpass, "wrong");
		click(form, R.id.bLogin);
		waitUntil(() -> "用户名或密码错误".equals(toast(login)));
		assertFalse(QpSession.getInstance().isLogin());
	}
}
