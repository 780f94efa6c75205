/*
 * Logs users in through the real login screen, opens shop pages by sid, and checks both the
 * screens and, through api, the test server's own answers. Most tests log in a user name that no
 * other test here uses, so favourites, remarks, dial history and blocks one test writes on the
 * server are not met by another. The shop page counts as loaded once its info list holds a "tel"
 * entry; items and clickItem then find entries by tag in that expandable list. Many steps finish
 * asynchronously, so checks sit behind waitUntil rather than asserting at once.
 */
package com.raldazo.qpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.raldazo.jnlibs.bean.JnItemBean;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.activity.chat.ChatActivity;
import com.raldazo.qpeg.activity.chat.ChatListActivity;
import com.raldazo.qpeg.activity.main.TruckListActivity;
import com.raldazo.qpeg.activity.shop.RemarkActivity;
import com.raldazo.qpeg.activity.shop.ShopActivity;
import com.raldazo.qpeg.activity.shop.ShopDetailActivity;
import com.raldazo.qpeg.activity.user.CollectListActivity;
import com.raldazo.qpeg.activity.user.ContactListActivity;
import com.raldazo.qpeg.activity.user.HisActivity;
import com.raldazo.qpeg.activity.user.LoginActivity;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.fragment.main.TruckListFragment;
import com.raldazo.qpeg.fragment.shop.RemarkFragment;
import com.raldazo.qpeg.fragment.shop.ShopDetailFragment;
import com.raldazo.qpeg.fragment.shop.ShopInfoFragment;
import com.raldazo.qpeg.fragment.user.CollectListFragment;
import com.raldazo.qpeg.fragment.user.ContactListFragment;
import com.raldazo.qpeg.fragment.user.LoginFragment;
import com.raldazo.qpeg.single.QpSession;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The shop page and what it opens: numbers, detail, favourites, remarks, history, dialling, chat, blocking. */
public class ShopPageTest extends AppTest {

	@Test
	public void aShopFromTheListShowsItsNumbersAndItsDetailImage() throws Exception {
		// Built straight from an intent with pid "1", without MainActivity, so only the list
		// screen and its fragment exist.
		TruckListActivity trucks = Robolectric.buildActivity(TruckListActivity.class, new Intent().putExtra("pid", "1")).setup().get();
		ListView shops = list(trucks, TruckListFragment.class.getName());
		waitUntil(() -> !rows(shops, ShopBean.class).isEmpty());
		clickRow(shops, rows(shops, ShopBean.class).get(0));
		ShopActivity shop = loaded(next(trucks, ShopActivity.class));
		Map<String, JnItemBean.ExListItem> items = items(shop);
		// The first shop's three contact entries, found by tag, are checked in one string so a
		// mismatch shows all three values at once.
		assertEquals("0731-88880001 13800000002 801", items.get("tel").getSubtitle() + " " + items.get("phone").getSubtitle() + " " + items.get("number").getSubtitle());
		assertEquals("湘江汽配城", name(shop));

		shop.findViewById(R.id.bDetail).performClick();
		ShopDetailActivity detail = next(shop, ShopDetailActivity.class);
		ImageView prod = (ImageView) fragment(detail, ShopDetailFragment.class.getName()).getView().findViewById(R.id.ivProd);
		// The product image loads asynchronously; the test passes once the ImageView holds any
		// drawable.
		waitUntil(() -> prod.getDrawable() != null);
	}

	@Test
	public void aStarredShopIsInTheFavouritesUntilCancelled() throws Exception {
		login("i4star");
		ShopActivity shop = shop("1");
		// Starring changes the label at once, and a favourites screen built afterwards must list
		// the starred shop from the server.
		shop.findViewById(R.id.llStar).performClick();
		assertEquals("已收藏", ((TextView) shop.findViewById(R.id.tvStar)).getText().toString());
		CollectListActivity favourites = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		ListView favs = list(favourites, CollectListFragment.class.getName());
		waitUntil(() -> "湘江汽配城".equals(join(rows(favs, ShopBean.class), ShopBean::getName)));

		// A ListView's first data row sits after its header views, so its position equals the
		// header count; with one header, for example, the first shop is position 1.
		favs.getOnItemLongClickListener().onItemLongClick(favs, null, favs.getHeaderViewsCount(), 0);
		// Confirms the removal dialog; the favourites list must then empty, and a freshly opened
		// page for shop 1 must show the star as not set.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(favs, ShopBean.class).isEmpty());
		assertEquals("收藏", ((TextView) shop("1").findViewById(R.id.tvStar)).getText().toString());
	}

	@Test
	public void aSavedRemarkReloadsTheRemarkHistory() throws Exception {
		login("i4remark");
		ShopActivity shop = shop("1");
		HisActivity his = Robolectric.buildActivity(HisActivity.class, new Intent().putExtra("sid", "1")).setup().get();
		((RadioGroup) his.findViewById(R.id.rgTabs)).check(3);
		ListView remarks = list(his, "接待评价");
		// Waiting for the loading dialog to close means an empty list reflects the server having
		// no remark yet, not a load still in progress.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows(remarks, ShopBean.class).size());

		shop.findViewById(R.id.llRemark).performClick();
		RemarkActivity remark = next(shop, RemarkActivity.class);
		View form = fragment(remark, RemarkFragment.class.getName()).getView();
		form.findViewById(R.id.bSave).performClick();
		// Saving an empty form only shows the prompt toast and keeps the screen open.
		assertEquals("请填写发货记录", toast(remark));
		type(form, R.id.etValue, "已发刹车片20件");
		shadowOf(Looper.getMainLooper()).idle();// ButterKnife ignores a second click until the looper runs
		form.findViewById(R.id.bSave).performClick();
		// A saved remark closes the form; the history tab opened earlier must reload by itself to
		// show shop 1 with the typed text.
		waitUntil(remark::isFinishing);
		waitUntil(() -> "湘江汽配城".equals(join(rows(remarks, ShopBean.class), ShopBean::getName)));
		assertEquals("已发刹车片20件", rows(remarks, ShopBean.class).get(0).getRemark());
	}

	@Test
	public void theHistoryTabsListADialledShop() throws Exception {
		startApp();
		login("i4his");
		ShopActivity shop = shop("3");
		// Clicking the "number" entry counts as a dial for shop 3; the history screen's dial tab
		// must then list that shop with calltype "1".
		clickItem(shop, "number");
		shop.findViewById(R.id.llHistory).performClick();
		HisActivity his = next(shop, HisActivity.class);
		ListView dials = list(his, "拨打电话");
		waitUntil(() -> "星城货车配件".equals(join(rows(dials, ShopBean.class), ShopBean::getName)));
		assertEquals("1", rows(dials, ShopBean.class).get(0).getCalltype());
	}

	@Test
	public void dialingCallsTheNumberAndTheShopListShowsTheLastCall() throws Exception {
		MainActivity main = startApp();
		login("i4dial");
		TruckListActivity trucks = Robolectric.buildActivity(TruckListActivity.class, new Intent().putExtra("pid", "1")).setup().get();
		ListView shops = list(trucks, TruckListFragment.class.getName());
		waitUntil(() -> !rows(shops, ShopBean.class).isEmpty());
		// Before any call, the freshly loaded list shows 0 as the first shop's last call.
		assertEquals(0, rows(shops, ShopBean.class).get(0).getLastphone());

		clickItem(shop("1"), "tel");
		// The call intent is observed on main's shadow and may start late, so the check waits for
		// it before reading the action and number.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:0731-88880001", call.getAction() + " " + call.getDataString());
		// The list opened before the call must update the first row's lastphone without being
		// reopened.
		waitUntil(() -> rows(shops, ShopBean.class).get(0).getLastphone() > 0);
	}

	@Test
	public void aShopListWhoseViewIsRecreatedListensForCallsOnce() throws Exception {
		TruckListActivity trucks = Robolectric.buildActivity(TruckListActivity.class, new Intent().putExtra("pid", "1")).setup().get();
		Fragment shops = fragment(trucks, TruckListFragment.class.getName());
		// Detaching and reattaching the fragment destroys and recreates its view; a receiver
		// registered on each view creation and never unregistered would leave two receivers for
		// this action instead of one.
		trucks.getSupportFragmentManager().beginTransaction().detach(shops).commit();
		trucks.getSupportFragmentManager().executePendingTransactions();
		trucks.getSupportFragmentManager().beginTransaction().attach(shops).commit();
		trucks.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, shadowOf(trucks.getApplication()).getReceiversForIntent(new Intent("com.raldazo.qpeg.dial.shop")).size());
	}

	@Test
	public void aChatMessageIsListedAndTheSellersReplyArrives() throws Exception {
		startApp();
		login("i4chat");
		ShopActivity shop = shop("1");
		shop.findViewById(R.id.llChat).performClick();
		ChatActivity chat = next(shop, ChatActivity.class);
		// The chat fragment is found by the tag "chat"; the sent message must become its only row.
		View view = fragment(chat, "chat").getView();
		type(view, R.id.etMessage, "有刹车片吗？");
		view.findViewById(R.id.bSend).performClick();
		ListView messages = (ListView) view.findViewById(R.id.lvMessages);
		waitUntil(() -> messages.getAdapter().getCount() == 1);

		// A chat list built afterwards must show exactly one conversation, whose last message is
		// the one just sent.
		ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ListView list = list(chats, "chatList");
		waitUntil(() -> rows(list, EMConversation.class).size() == 1);
		assertEquals("有刹车片吗？", rows(list, EMConversation.class).get(0).getLastMessage().getText());

		// the seller (uid 2, shop 1's owner) answers from his own phone
		api("a=chat_send&uid=2&to=" + QpSession.getInstance().getUid() + "&text=" + java.net.URLEncoder.encode("有，欢迎来店", "UTF-8"));
		// The reply must reach both the conversation list and the still-open chat screen, which
		// then holds two messages.
		waitUntil(() -> "有，欢迎来店".equals(rows(list, EMConversation.class).get(0).getLastMessage().getText()));
		waitUntil(() -> messages.getAdapter().getCount() == 2);
	}

	@Test
	public void aSellersCustomersAreTheBuyersWhoChattedWithHisShopAndCanBeBlocked() throws Exception {
		startApp();
		// Registers a second buyer with a nickname before logging in, so the seller's contact list
		// has that nickname to show.
		api("a=reg&uname=i10wang&nickname=" + java.net.URLEncoder.encode("王师傅", "UTF-8") + "&upass=" + JnTextUtils.md5("123456"));
		for (String buyer : new String[]{"buyer", "i10wang"}) {
			login(buyer);
			shop("1").findViewById(R.id.llChat).performClick();
			// Opening the chat from shop 1 links the buyer to its owner; the loop waits until the
			// server's contact list for uid 2 contains this buyer's uid in quotes before logging
			// the next user in.
			String uid = QpSession.getInstance().getUid();
			waitUntil(() -> api("a=contact_lists&uid=2").contains("\"" + uid + "\""));
		}

		login("seller"); // uid 2, shop 1's owner
		ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) fragment(contacts, ContactListFragment.class.getName()).getView().findViewById(R.id.eListView);
		// Rows are matched by displayed name, so the wait ends once both buyers appear; the value
		// kept is the packed group/child position used for the clicks.
		waitUntil(() -> contactNames(list).containsKey("张买家") && contactNames(list).containsKey("王师傅"));
		long wang = contactNames(list).get("王师傅");
		// performItemClick needs a flat position, converted here from the packed one; the click
		// must open a chat titled with the buyer's nickname.
		list.performItemClick(null, list.getFlatListPosition(wang), wang);
		assertEquals("王师傅", next(contacts, ChatActivity.class).getTitle().toString());

		// Each pass long-clicks the same buyer and picks the dialog's first item, which toggles
		// the block: the first pass expects the name with the " (屏蔽)" suffix, the second expects
		// it gone.
		for (String shown : new String[]{"王师傅 (屏蔽)", "王师傅"}) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, list.getFlatListPosition(wang), wang);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			waitUntil(() -> contactNames(list).containsKey(shown));
		}
	}

	@Test
	public void aSellerBlockedFromTheShopPageGetsTheSuffixUntilUnblocked() throws Exception {
		startApp();
		login("i4block");
		ShopActivity shop = shop("1");
		shadowOf(shop).clickMenuItem(R.id.action_more);
		// Item 1 of the more dialog toggles the block on the shop's owner; the name gains the
		// suffix and the server blacklist must hold "2", the owner's uid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> "湘江汽配城 (屏蔽)".equals(name(shop)));
		assertTrue(EMContactManager.getInstance().getBlackListUsernamesFromServer().contains("2"));

		// A page opened anew must show the suffix from the stored block, and the same item then
		// lifts it.
		ShopActivity again = shop("1");
		waitUntil(() -> "湘江汽配城 (屏蔽)".equals(name(again)));
		shadowOf(again).clickMenuItem(R.id.action_more);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> "湘江汽配城".equals(name(again)));
		assertFalse(EMContactManager.getInstance().getBlackListUsernamesFromServer().contains("2"));
	}

	@Test
	public void aShopThatDidNotLoadIgnoresTheStarTheMoreMenuTheDetailButtonAndTheRemark() throws Exception {
		login("i15unloaded");
		// sid 999 names no shop, so loading ends with the not-found toast and the page never gets
		// its entries.
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("sid", "999")).setup().get();
		waitUntil(() -> "商家不存在".equals(toast(shop)));
		shop.findViewById(R.id.llStar).performClick();
		shadowOf(shop).clickMenuItem(R.id.action_more);
		shop.findViewById(R.id.bDetail).performClick();
		shop.findViewById(R.id.llRemark).performClick();
		// The looper runs before the checks so that anything the clicks posted has executed; no
		// screen may have started and the star label must be unchanged.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
		assertEquals("收藏", ((TextView) shop.findViewById(R.id.tvStar)).getText().toString());
	}

	@Test
	public void guestsAreSentToLogin() throws Exception {
		MainActivity main = startApp();
		// No user is logged in by this test, so starring and opening the history must each start
		// LoginActivity from the shop page.
		ShopActivity shop = shop("1");
		shop.findViewById(R.id.llStar).performClick();
		next(shop, LoginActivity.class);
		shop.findViewById(R.id.llHistory).performClick();
		next(shop, LoginActivity.class);
		// A chat list built without a login must also lead to login, but that start is observed on
		// main, so the test waits for it there.
		Robolectric.buildActivity(ChatListActivity.class).setup();
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		next(main, LoginActivity.class);
	}

	// ---- helpers

	/** Registers the user on the server stand-in unless it exists, then logs in on the login screen. */
	private static void login(String uname) throws Exception {
		// Registration sends the MD5 of the password, while the login form is typed the plain
		// password.
		api("a=reg&uname=" + uname + "&upass=" + JnTextUtils.md5("123456"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View form = fragment(login, LoginFragment.class.getName()).getView();
		type(form, R.id.etUname, uname);
		type(form, R.id.etUpass, "123456");
		form.findViewById(R.id.bLogin).performClick();
		// Login counts as done when the login screen finishes.
		waitUntil(login::isFinishing);
	}

	private static ShopActivity shop(String sid) throws Exception {
		// Each call builds a new ShopActivity, which lets tests compare a fresh load with a page
		// already open.
		return loaded(Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("sid", sid)).setup().get());
	}

	private static ShopActivity loaded(ShopActivity shop) throws Exception {
		// A "tel" entry in the info list is taken as the sign the shop's data arrived; a shop that
		// never loads never satisfies this wait.
		waitUntil(() -> items(shop).containsKey("tel"));
		return shop;
	}

	private static String name(ShopActivity shop) {
		return ((TextView) shop.findViewById(R.id.stvName)).getText().toString();
	}

	private static ListView list(FragmentActivity activity, String tag) {
		return (ListView) fragment(activity, tag).getView().findViewById(R.id.listView);
	}

	/** The shop page's entries by tag. */
	private static Map<String, JnItemBean.ExListItem> items(ShopActivity shop) {
		// Flattens every child of every group into one map; a later child with the same tag
		// replaces an earlier one.
		Map<String, JnItemBean.ExListItem> items = new HashMap<String, JnItemBean.ExListItem>();
		ExpandableListAdapter adapter = elv(shop).getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				JnItemBean.ExListItem item = (JnItemBean.ExListItem) adapter.getChild(g, c);
				items.put(item.getTag(), item);
			}
		}
		return items;
	}

	private static void clickItem(ShopActivity shop, String tag) {
		ExpandableListView list = elv(shop);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (tag.equals(((JnItemBean.ExListItem) adapter.getChild(g, c)).getTag())) {
					// performItemClick takes a flat position counting group rows and visible
					// children, so the group/child pair is packed and converted; with groups 0 and
					// 1 expanded and two children in group 0, child (1,0) is flat position 4.
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
			}
		}
		// Reached only when no child carries the tag.
		fail("no item " + tag);
	}

	private static ExpandableListView elv(ShopActivity shop) {
		return (ExpandableListView) fragment(shop, ShopInfoFragment.class.getName()).getView().findViewById(R.id.eListView);
	}

	/** The names shown on the contact rows, each with its packed position. */
	private static Map<String, Long> contactNames(ExpandableListView list) {
		Map<String, Long> names = new HashMap<String, Long>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Child views are built with no convertView so the name is read as displayed,
				// block suffix included; a repeated name keeps the last packed position.
				View row = adapter.getChildView(g, c, false, null, list);
				names.put(((TextView) row.findViewById(R.id.tvName)).getText().toString(), ExpandableListView.getPackedPositionForChild(g, c));
			}
		}
		return names;
	}

	/** A direct call to the server stand-in; returns the reply body. */
	private static String api(String query) throws Exception {
		// The stream is closed by try-with-resources; readAllBytes reads the whole body before it
		// is decoded as UTF-8.
		try (InputStream in = new URL(server.baseUrl() + "newapi?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
