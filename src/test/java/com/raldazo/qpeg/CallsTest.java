/*
 * End-to-end call tests: the buyer app logs in, a PhoneClient plays the seller's phone on the test
 * server, and each test drives the SDK's call screens by clicks. Tests wait on the signals the
 * seller receives or on screen text. Server settings a test changes, such as access type or
 * callback acceptance, are restored in endCall.
 */
package com.raldazo.qpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.activity.main.TruckListActivity;
import com.raldazo.qpeg.activity.user.HisActivity;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.fragment.main.TruckListFragment;
import com.raldazo.qpeg.single.QpSession;
import com.yx.activity.USDKCallbackActivity;
import com.yx.activity.USDKInCallActivity;
import com.yx.activity.USDKOutCallActivity;
import com.yx.network.tcp.USDKTcpProxy;
import com.yx.ugo.USDKCallMaster;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network calls through the calling SDK: to a shop, callback, system-call fallback, incoming. */
public class CallsTest extends AppTest {

	private MainActivity main;
	/**
	 * Set only by tests that bring the seller online; endCall closes it when present.
	 */
	private PhoneClient seller;

	/** The app started with the buyer logged in; the SDK logs in behind the app's login. */
	private void buyerLoggedIn() throws Exception {
		// RECORD_AUDIO is granted before the app starts, so checks such as
		// PermissionUtils.hasRecordPermission report true.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		main = startApp();
		login("buyer", "123456");
		waitUntil(() -> USDKTcpProxy.getInstance().tcpIsLogin() && QpSession.getInstance().getYxLoginFlag());
	}

	/** The seller's phone (13800000002) connected to the call service. */
	private void sellerOnline() throws Exception {
		seller = new PhoneClient(server, "seller");
		// Waits until the server lists uid 2 as online.
		waitUntil(() -> server.calls().isOnline("2"));
	}

	/** Clicks the network-call button of a shop in the truck list (category 1: shops 1 and 3); the call is recorded and the list reloads. */
	private void callShop(String sid) throws Exception {
		// Opens category 1 directly through the pid extra instead of going through the main tabs.
		TruckListActivity trucks = Robolectric.buildActivity(TruckListActivity.class, new Intent().putExtra("pid", "1")).setup().get();
		ListView shops = (ListView) fragment(trucks, TruckListFragment.class.getName()).getView().findViewById(R.id.listView);
		waitUntil(() -> rows(shops, ShopBean.class).size() == 2);
		List<ShopBean> before = rows(shops, ShopBean.class);
		// Picks row 0 or 1, whichever of the two shops has the matching sid.
		int row = sid.equals(before.get(0).getSid()) ? 0 : 1;
		// getView builds the row at the header offset, and its call button is clicked directly.
		shops.getAdapter().getView(shops.getHeaderViewsCount() + row, null, shops).findViewById(R.id.ibCallChat).performClick();
		// Done once the list holds two shops again and the clicked bean is no longer found in it,
		// which shows the list was reloaded.
		waitUntil(() -> rows(shops, ShopBean.class).size() == 2 && !rows(shops, ShopBean.class).contains(before.get(row)));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Turns the speaker on, then the audio falls back to the earpiece (headset out): the speaker shows off again. */
	private static void speakerShowsOffAfterTheEarpieceFallback(Activity call) {
		// Clicking the speaker layout turns the speaker on, which shows as the selected background
		// resource.
		click(call.getWindow().getDecorView(), R.id.uxin_call_sdk_layout_incall_speaker);
		View speaker = call.findViewById(R.id.uxin_call_sdk_iv_incall_speaker);
		assertEquals(R.drawable.uxin_call_sdk_incall_btn_speaker_sel, shadowOf(speaker.getBackground()).getCreatedFromResId());
		// Sends the headset-unplugged event straight to the call master, then runs the looper so
		// the screen updates.
		USDKCallMaster.getInstance().distributeUiEvent(USDKCallMaster.EVENT_HEADSET_PLUG_OUT, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.uxin_call_sdk_incall_btn_speaker_nor, shadowOf(speaker.getBackground()).getCreatedFromResId());
	}

	/** Runs the main looper 100 ms on (delayed posts: CRM, closing the call screen). */
	private static boolean later() {
		// Returns true so it can sit first in a waitUntil condition and advance time on every
		// poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return true;
	}

	@After
	public void endCall() throws Exception {
		// Hangs up any call still open. As a subclass @After, this runs before AppTest's, so the
		// call ends before the SDK logs out.
		USDKCallMaster.getInstance().handleUiEvent(USDKCallMaster.ACTIVITY_ACTION_HANGUP);
		USDKCallMaster.getInstance().setUIRefresh(null);// as the call screens' onDestroy does
		// Restores the server defaults this class changes: access type 1 and accepted callbacks.
		server.calls().setAccessType(1);
		server.calls().setCallbackAccepted(true);
		if (seller != null) seller.close();
	}

	@Test
	public void aCallToAShopRingsIsAnsweredTalksAndHangsUpIntoTheHistory() throws Exception {
		// Seconds since the epoch, compared at the end with the history entry's last-call time.
		long start = System.currentTimeMillis() / 1000;
		buyerLoggedIn();
		sellerOnline();
		callShop("1");
		USDKOutCallActivity call = next(main, USDKOutCallActivity.class);
		// The outgoing screen shows the shop's name.
		assertEquals("湘江汽配城", text(call, R.id.uxin_call_sdk_tv_incall_name));
		waitUntil(() -> seller.got("invite") != null);
		// The invite's callid is echoed back in the seller's ringing and answer signals.
		Object callId = seller.got("invite").get("callid");
		seller.signal("ringing", callId);
		// The ringing status text appears after the seller's ringing signal arrives.
		waitUntil(() -> "对方正在响铃".equals(text(call, R.id.uxin_call_sdk_tv_incall_time_state)));
		seller.signal("answer", callId);
		// After the answer, the state becomes a running timer, matched here within its first ten
		// seconds.
		waitUntil(() -> text(call, R.id.uxin_call_sdk_tv_incall_time_state).matches("00:0\\d"));
		// The CRM line is filled by a delayed post, so later() advances time on each poll.
		waitUntil(() -> later() && text(call, R.id.uxin_call_sdk_call_crmInfo).startsWith("湘江汽配城"));

		// Opens the dial pad, then presses key 5, which must reach the seller as a DTMF signal.
		click(call.getWindow().getDecorView(), R.id.uxin_call_sdk_call_callout_dialplate_switch);
		click(call.getWindow().getDecorView(), R.id.uxin_call_sdk_call_layout_dialplate_body_item_key_5);
		waitUntil(() -> seller.got("dtmf") != null && "5".equals(seller.got("dtmf").get("key")));

		// Counts the reports before hangup, so the new call report can be detected.
		int reports = server.calls().reports().size();
		click(call.getWindow().getDecorView(), R.id.uxin_call_sdk_layout_incall_hangup);
		waitUntil(() -> seller.got("bye") != null && server.calls().reports().size() > reports);
		// The screen closes on a delayed post after hangup.
		waitUntil(() -> later() && call.isFinishing());

		HisActivity his = Robolectric.buildActivity(HisActivity.class).setup().get();
		// The history's dialed-calls tab, found by its fragment tag.
		ListView dials = (ListView) fragment(his, "拨打电话").getView().findViewById(R.id.listView);
		waitUntil(() -> !rows(dials, ShopBean.class).isEmpty());
		ShopBean last = rows(dials, ShopBean.class).get(0);
		// The newest entry must be this shop, with call type 2 and a last-call time no earlier
		// than the test's start.
		assertEquals("湘江汽配城 2 true", last.getName() + " " + last.getCalltype() + " " + (last.getLastphone() >= start));
	}

	@Test
	public void theOutCallSpeakerShowsOffAfterTheEarpieceFallback() throws Exception {
		buyerLoggedIn();
		sellerOnline();
		callShop("1");
		// The same speaker check, run on the outgoing-call screen.
		speakerShowsOffAfterTheEarpieceFallback(next(main, USDKOutCallActivity.class));
	}

	@Test
	public void aCallToAShopWhosePhoneIsNotConnectedShowsOffline() throws Exception {
		buyerLoggedIn();
		// Shop 3's phone never connects in this test.
		callShop("3");
		USDKOutCallActivity call = next(main, USDKOutCallActivity.class);
		waitUntil(() -> "对方不在线，请稍后再试".equals(text(call, R.id.uxin_call_sdk_tv_incall_time_state)));
	}

	/** Access type 3 on a 2G network: the SDK asks the server to call back. */
	private USDKCallbackActivity callback() throws Exception {
		server.calls().setAccessType(3);
		buyerLoggedIn();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected GPRS mobile network, which NetworkUtils.networkClass classifies as 2.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, true, NetworkInfo.State.CONNECTED));
		callShop("1");
		return next(main, USDKCallbackActivity.class);
	}

	@Test
	public void aCallbackCallIsRequested() throws Exception {
		// Counts requests first, so the new request is the one at index before.
		int before = server.calls().callbackRequests().size();
		USDKCallbackActivity call = callback();
		assertEquals("稍后请接听来自［Qpeg］的来电", text(call, R.id.uxin_sdk_appName));
		waitUntil(() -> server.calls().callbackRequests().size() > before);
		Map<String, String> request = server.calls().callbackRequests().get(before);
		// The request names the buyer's uid 1, the seller's number, and whether the server
		// accepted it.
		assertEquals("1/13800000002/true", request.get("uid") + "/" + request.get("called") + "/" + request.get("accepted"));
		shadowOf(Looper.getMainLooper()).idle();
		// An accepted callback shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aRefusedCallbackOffersTheSystemCall() throws Exception {
		// The server refuses the callback, so the callback screen offers the system phone in a
		// dialog.
		server.calls().setCallbackAccepted(false);
		USDKCallbackActivity call = callback();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Confirms the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The callback screen starts a dial intent with the same ACTION_DIAL shape that
		// PhoneUtil.dialBySystem builds.
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void withoutNetworkTheCallGoesToTheSystemPhone() throws Exception {
		buyerLoggedIn();
		// With no active network, NetworkUtils reports NO_NETWORK.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		callShop("1");
		// The dialog offering the system phone uses the shop's number as its title.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13800000002", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dial.getAction() + " " + dial.getData());
	}

	/** The seller calls the buyer (callid in-1): the buyer's phone rings and the in-call screen shows the seller. */
	private USDKInCallActivity incomingCall() throws Exception {
		buyerLoggedIn();
		sellerOnline();
		// The seller invites the buyer's number 13800000001 with callid in-1.
		seller.signal("invite", "in-1", "to", "13800000001");
		// Waits for the buyer's ringing reply and for a started activity; peeking leaves the
		// activity in place for next to read.
		waitUntil(() -> seller.got("ringing") != null && shadowOf(main).peekNextStartedActivity() != null);
		USDKInCallActivity call = next(main, USDKInCallActivity.class);
		// The caller's number is shown in the name field.
		assertEquals("13800000002", text(call, R.id.uxin_call_sdk_tv_incall_name));
		return call;
	}

	@Test
	public void anIncomingCallOpensTheInCallScreenAndItsAnswerReachesTheCaller() throws Exception {
		USDKInCallActivity call = incomingCall();
		// Answering must send answer to the seller and start the call timer.
		click(call.getWindow().getDecorView(), R.id.uxin_call_sdk_layout_incall_answer);
		waitUntil(() -> seller.got("answer") != null && text(call, R.id.uxin_call_sdk_tv_incall_time_state).matches("00:0\\d"));
		waitUntil(() -> later() && text(call, R.id.uxin_call_sdk_call_crmInfo).startsWith("湘江汽配城"));
		// Hanging up an answered call sends bye to the seller.
		click(call.getWindow().getDecorView(), R.id.uxin_call_sdk_layout_incall_hangup);
		waitUntil(() -> seller.got("bye") != null);
	}

	@Test
	public void theInCallSpeakerShowsOffAfterTheEarpieceFallback() throws Exception {
		speakerShowsOffAfterTheEarpieceFallback(incomingCall());
	}

	@Test
	public void anIncomingCallRejectedOnTheInCallScreenReachesTheCallerAsARejection() throws Exception {
		USDKInCallActivity call = incomingCall();
		// Hanging up before answering turns the call into a rejection.
		click(call.getWindow().getDecorView(), R.id.uxin_call_sdk_layout_incall_hangup);
		waitUntil(() -> seller.got("bye") != null);
		// The bye carries the same callid and the reason value 6.0.
		assertEquals("in-1 6.0", seller.got("bye").get("callid") + " " + seller.got("bye").get("reason"));
		// The screen closes on a delayed post, so later() advances time while polling.
		waitUntil(() -> later() && call.isFinishing());
	}
}
