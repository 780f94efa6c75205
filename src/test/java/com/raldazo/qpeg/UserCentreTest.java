/*
 * Robolectric tests of the signed-in user centre: renaming, changing the avatar through
 * TakePhotoActivity, a failed upload, changing the password, the update check with its download
 * and install, and logout. Each test reaches the centre through userCentre, which registers the
 * account by a direct HTTP call and then logs in through the real login form. Results are checked
 * in the views and QpSession and, where it matters, by asking the server again through api, since
 * the screens alone cannot show what was stored.
 */
package com.raldazo.qpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.raldazo.jnlibs.bean.JnItemBean;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.activity.sys.TakePhotoActivity;
import com.raldazo.qpeg.activity.user.LoginActivity;
import com.raldazo.qpeg.activity.user.PassModActivity;
import com.raldazo.qpeg.activity.user.UserActivity;
import com.raldazo.qpeg.activity.user.UserModActivity;
import com.raldazo.qpeg.fragment.sys.TakePhotoFragment;
import com.raldazo.qpeg.fragment.user.LoginFragment;
import com.raldazo.qpeg.fragment.user.PassModFragment;
import com.raldazo.qpeg.fragment.user.UserFragment;
import com.raldazo.qpeg.fragment.user.UserModFragment;
import com.raldazo.qpeg.single.QpSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserCentreTest extends AppTest {

	@Test
	public void renameShowsTheNewNameInTheUserCentre() throws Exception {
		UserActivity user = userCentre(startApp(), "renamer", "123456");
		TextView name = (TextView) user.findViewById(R.id.tvName);
		// The account was registered by api without a nickname, so the centre shows the user name.
		assertEquals("renamer", name.getText().toString());
		name.performClick();
		UserModActivity mod = next(user, UserModActivity.class);
		View form = fragment(mod, UserModFragment.class.getName()).getView();
		type(form, R.id.etValue, "新昵称");
		form.findViewById(R.id.bSave).performClick();
		waitUntil(mod::isFinishing);
		// The test kept this TextView from before the edit, so the check passes only if the centre
		// updates its existing view when the edit screen finishes.
		assertEquals("新昵称", name.getText().toString());
		// A login call with the MD5 of the password returns the account record; finding the new
		// nickname in it shows that the server saved it, not just the screen.
		assertTrue(api("a=login&uname=renamer&upass=" + JnTextUtils.md5("123456")).contains("新昵称"));
	}

	@Test
	public void pickedImageIsUploadedAndSavedAsTheAvatar() throws Exception {
		UserActivity user = userCentre(startApp(), "picker", "123456");
		user.findViewById(R.id.civLogo).performClick();
		// Robolectric records started activities but does not launch them, so the photo screen is
		// built by hand from the recorded intent and its result is later handed back by hand.
		Intent toTake = shadowOf(user).getNextStartedActivityForResult().intent;
		TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, toTake).setup().get();
		assertEquals("修改头像", take.getTitle());
		clickItem(fragment(take, TakePhotoFragment.class.getName()), "select");
		File picked = new File(take.getCacheDir(), "picked.png");
		// A real 640×480 PNG is written so that the upload has an actual image to send.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picked);
		// This plays the picker's part, answering the request started by "select" with the file's
		// URI.
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitUntil(take::isFinishing);
		// The photo screen's result is delivered to the user centre as the framework would deliver
		// it, so that it can update its avatar.
		shadowOf(user).receiveResult(toTake, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		String uri = shadowOf(take).getResultIntent().getStringExtra("uri");
		assertTrue(uri, uri.startsWith("upload/"));
		assertEquals(uri, QpSession.getInstance().getLogo());
		// Polled, because the server's copy of the avatar may be updated after the screen has
		// finished.
		waitUntil(() -> api("a=login&uname=picker&upass=" + JnTextUtils.md5("123456")).contains(uri));
	}

	@Test
	public void anUploadAnsweredWithAPageThatIsNotJsonFailsWithAToast() throws Exception {
		UserActivity user = userCentre(startApp(), "paged", "123456");
		user.findViewById(R.id.civLogo).performClick();
		TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(user).getNextStartedActivityForResult().intent).setup().get();
		// Port 0 lets the system choose a free port; every path answers 200 with an HTML page, so
		// the upload gets a success status with a body that is not JSON.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> {
			byte[] body = "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		page.start();
		try {
			// The test relies on the app taking its base URL from the qpeg.server property, which
			// points the upload at the page server above.
			System.setProperty("qpeg.server", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
			clickItem(fragment(take, TakePhotoFragment.class.getName()), "select");
			File picked = new File(take.getCacheDir(), "picked.png");
			ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picked);
			shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			waitUntil(() -> "解析失败".equals(toast(take)));
		} finally {
			page.stop(0);
		}
		// After the parse failure the photo screen must stay open instead of returning a result.
		assertFalse(take.isFinishing());
	}

	@Test
	public void changedPasswordWorksAtTheNextLogin() throws Exception {
		MainActivity main = startApp();
		UserActivity user = userCentre(main, "changer", "123456");
		clickItem(fragment(user, UserFragment.class.getName()), "modpwd");
		PassModActivity mod = next(user, PassModActivity.class);
		View form = fragment(mod, PassModFragment.class.getName()).getView();
		type(form, R.id.etOldPass, "123456");
		type(form, R.id.etUpass, "654321");
		type(form, R.id.etUpassRetry, "654322");
		click(form, R.id.bSave);
		// The mismatch is reported straight from the click, with no wait, so no request is made
		// for it.
		assertEquals("两次新密码输入不一致", toast(mod));
		type(form, R.id.etUpassRetry, "654321");
		click(form, R.id.bSave);
		waitUntil(mod::isFinishing);
		QpSession.getInstance().clear();
		// The session was cleared, so this passes only if the form login with the new password
		// succeeds; the reg call inside the helper must leave the existing account unchanged.
		userCentre(main, "changer", "654321");
	}

	@Test
	public void updateCheckSaysLatestOrDownloadsTheNewerBuild() throws Exception {
		UserActivity user = userCentre(startApp(), "seller", "123456");
		Fragment centre = fragment(user, UserFragment.class.getName());
		clickItem(centre, "update");
		waitUntil(() -> "当前为最新版本".equals(toast(user)));
		// The restore in finally runs even if the dialog never appears, so later tests still see
		// build 1 as the latest.
		server.setLatestBuild(2, "2.0");
		try {
			clickItem(centre, "update");
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			server.setLatestBuild(1, "1.0");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本 2.0 已发布", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The id of the enqueued download is read from the preference where the app stored it; -1
		// means nothing was stored.
		long id = user.getSharedPreferences("jn_download_sp", Context.MODE_PRIVATE).getLong("reference", -1);
		DownloadManager.Request request = shadowOf((DownloadManager) user.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
		assertEquals(server.baseUrl() + "download/app.apk", shadowOf(request).getUri().toString());
		// The shadow request is marked successful and the completion broadcast is sent by hand, as
		// the system would do, so that the app goes on to install.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		user.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// The install intent is started from the application context, so it is read there rather
		// than from the activity.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void logoutClearsTheSessionAndTheHomeScreenTurnsGuest() throws Exception {
		MainActivity main = startApp();
		UserActivity user = userCentre(main, "buyer", "123456");
		// The flag is set to true first. getBoolean below also defaults to true, so the check
		// passes only if logout writes false, not if the key is merely missing.
		main.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putBoolean("YxLoginFlag", true).commit();
		clickItem(fragment(user, UserFragment.class.getName()), "logout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(user.isFinishing());
		assertFalse(QpSession.getInstance().isLogin());
		assertFalse(main.getSharedPreferences("lock", Context.MODE_PRIVATE).getBoolean("YxLoginFlag", true));
		assertFalse(EMChatManager.getInstance().isLoggedIn());
		// As a guest, the same menu item must lead to the login screen again.
		shadowOf(main).clickMenuItem(R.id.action_user);
		next(main, LoginActivity.class);
	}

	/** Home "我的" as a guest → login → "我的" → the user centre. The user is registered first unless it exists. */
	private UserActivity userCentre(MainActivity main, String uname, String pass) throws Exception {
		// The account is always registered with password 123456, whatever pass is, and the reply
		// is ignored, so an existing user name does not stop the helper.
		api("a=reg&uname=" + uname + "&upass=" + JnTextUtils.md5("123456"));
		shadowOf(main).clickMenuItem(R.id.action_user);
		LoginActivity login = next(main, LoginActivity.class);
		View form = fragment(login, LoginFragment.class.getName()).getView();
		type(form, R.id.etUname, uname);
		type(form, R.id.etUpass, pass);
		form.findViewById(R.id.bLogin).performClick();
		// The login screen finishing marks a successful login; a wrong password leaves it open and
		// the wait does not end.
		waitUntil(login::isFinishing);
		shadowOf(main).clickMenuItem(R.id.action_user);
		return next(main, UserActivity.class);
	}

	/** A direct call to the server stand-in; returns the reply body. */
	private static String api(String query) throws Exception {
		// URL.openStream throws IOException when the HTTP status is an error, so a failed call
		// fails the test rather than returning an error page.
		try (InputStream in = new URL(server.baseUrl() + "newapi?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Clicks the entry with this tag in an item list (JnItemFragment.ExListItem). */
	private static void clickItem(Fragment fragment, String tag) {
		ExpandableListView list = (ExpandableListView) fragment.getView().findViewById(R.id.eListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Every child in every group is cast to JnItemBean.ExListItem; the first child whose tag
		// matches is clicked, and if none matches the test fails.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (tag.equals(((JnItemBean.ExListItem) adapter.getChild(g, c)).getTag())) {
					clickChild(list, g, c);
					return;
				}
			}
		}
		fail("no item " + tag);
	}
}
