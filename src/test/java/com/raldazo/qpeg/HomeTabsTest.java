/*
 * Exercises the home screen's tabs, search and city choice in Robolectric, then checks
 * BrandGroupHandler's grouping and filtering and JnRequest's cancellation directly, without a
 * screen. Most tests start the app with the inherited startApp, reach a tab's fragment through
 * QpConstants.MAIN_TABS, and follow each started activity with next. The category tests share
 * openCategory, which selects a tab by radio id, waits for three server categories, opens one and
 * returns the names of the shops it lists, joined by commas. The expected names and counts come
 * from the data the test server serves.
 */
package com.raldazo.qpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.raldazo.jnlibs.adapter.JnExListAdapter;
import com.raldazo.jnlibs.bean.JnGpBean;
import com.raldazo.jnlibs.handler.JnXmlReader;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.activity.MainActivity;
import com.raldazo.qpeg.activity.main.CarListActivity;
import com.raldazo.qpeg.activity.main.RefineListActivity;
import com.raldazo.qpeg.activity.main.ToolListActivity;
import com.raldazo.qpeg.activity.main.TruckListActivity;
import com.raldazo.qpeg.activity.shop.SearchListActivity;
import com.raldazo.qpeg.activity.sys.CityActivity;
import com.raldazo.qpeg.bean.BrandBean;
import com.raldazo.qpeg.bean.CityBean;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.SortBean;
import com.raldazo.qpeg.bean.TruckWrap;
import com.raldazo.qpeg.bl.TruckBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.fragment.main.CarListFragment;
import com.raldazo.qpeg.fragment.main.RefineListFragment;
import com.raldazo.qpeg.fragment.main.ToolListFragment;
import com.raldazo.qpeg.fragment.main.TruckListFragment;
import com.raldazo.qpeg.fragment.shop.SearchListFragment;
import com.raldazo.qpeg.fragment.sys.ContactOrderByAToZFragment;
import com.raldazo.qpeg.handler.BrandGroupHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeTabsTest extends AppTest {

	@Test
	public void carTabGroupsBrandsByPinyinAndABrandListsItsShops() throws Exception {
		MainActivity main = startApp();
		// The car tab is MAIN_TABS[0]; its brands sit in an expandable list whose adapter exposes
		// the group headers and, per group, the brand rows.
		final ExpandableListView brands = (ExpandableListView) fragment(main, QpConstants.MAIN_TABS[0]).getView().findViewById(R.id.eListView);
		JnExListAdapter<BrandBean, JnGpBean, ?> adapter = (JnExListAdapter<BrandBean, JnGpBean, ?>) brands.getExpandableListAdapter();
		// Groups are headed by a letter, and the third group (index 2, title C) holds both brands
		// whose titles begin with 长, so brands are grouped by the pinyin initial of their titles.
		assertEquals("A,B,C,D,F", join(adapter.getGroup(), JnGpBean::getGpTitle));
		assertEquals("长安,长城", join(adapter.getData().get(2), BrandBean::getTitle));

		// Clicks child 1 of group 2, the second brand under C, and expects the started
		// CarListActivity to list exactly one shop.
		clickChild(brands, 2, 1);
		assertEquals("羊城丰田本田配件", join(shopsOf(next(main, CarListActivity.class), CarListFragment.class), ShopBean::getName));
	}

	@Test
	public void toolTabListsItsCategoriesAndOpensTheirShops() throws Exception {
		assertEquals("顺达工具行,南方精品汽车用品", openLastCategory(2, ToolListActivity.class, ToolListFragment.class));
	}

	@Test
	public void refineTabListsItsCategoriesAndOpensTheirShops() throws Exception {
		assertEquals("羊城丰田本田配件,南方精品汽车用品", openLastCategory(3, RefineListActivity.class, RefineListFragment.class));
	}

	@Test
	public void searchFindsShopsByPartOfTheirName() throws Exception {
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_search);
		SearchListActivity search = next(main, SearchListActivity.class);
		View list = fragment(search, SearchListFragment.class.getName()).getView();
		// Searching with an empty field only shows the prompt toast checked next.
		click(list, R.id.bSearch);
		assertEquals("请输入搜索关键字", toast(search));

		type(list, R.id.etSearchValue, "配件");
		click(list, R.id.bSearch);
		final ListView shops = (ListView) list.findViewById(R.id.listView);
		// Results arrive asynchronously, so rows are read only once the list is non-empty; the
		// four expected names are the shops whose names contain the typed keyword.
		waitUntil(() -> !rows(shops, ShopBean.class).isEmpty());
		assertEquals("长沙宝马配件中心,星城货车配件,北方重卡配件,羊城丰田本田配件", join(rows(shops, ShopBean.class), ShopBean::getName));
	}

	@Test
	public void choosingACityNarrowsTheShops() throws Exception {
		MainActivity main = startApp();
		Fragment carTab = fragment(main, QpConstants.MAIN_TABS[0]);
		shadowOf(main).clickMenuItem(R.id.action_city);
		CityActivity city = next(main, CityActivity.class);
		final ExpandableListView cities = (ExpandableListView) fragment(city, ContactOrderByAToZFragment.class.getName()).getView().findViewById(R.id.eListView);
		// City data loads asynchronously, so the adapter is cast only after it has at least one
		// group.
		waitUntil(() -> cities.getExpandableListAdapter().getGroupCount() > 0);
		JnExListAdapter<CityBean, JnGpBean, ?> adapter = (JnExListAdapter<CityBean, JnGpBean, ?>) cities.getExpandableListAdapter();
		assertEquals("B", adapter.getGroup().get(0).getGpTitle());
		assertEquals("北京", adapter.getData().get(0).get(0).getName());
		clickChild(cities, 0, 0);
		// Picking the first city of group B stores cityID "2" in the "lock" preferences, and the
		// car tab found afterwards must be a different fragment instance from carTab.
		assertEquals("2", main.getSharedPreferences("lock", Context.MODE_PRIVATE).getString("cityID", ""));
		assertNotSame(carTab, fragment(main, QpConstants.MAIN_TABS[0]));

		// With the city set, the truck tab's second category (tab index 1, category index 1) is
		// expected to list a single shop.
		assertEquals("北方重卡配件", openCategory(main, 1, 1, TruckListActivity.class, TruckListFragment.class));
	}

	@Test
	public void aFailedReloadKeepsTheShopsShown() throws Exception {
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.rgTabs)).check(2);
		final ListView categories = (ListView) fragment(main, QpConstants.MAIN_TABS[1]).getView().findViewById(R.id.listView);
		waitUntil(() -> rows(categories, SortBean.class).size() == 3);
		clickRow(categories, rows(categories, SortBean.class).get(1));
		TruckListActivity list = next(main, TruckListActivity.class);
		// The names are captured before the server is changed, so the comparison below uses what
		// was actually displayed.
		String shown = join(shopsOf(list, TruckListFragment.class), ShopBean::getName);
		// Requests now go to port 1 on the local host, where they are expected to fail; the test
		// relies on the DIAL_SHOP broadcast making the list reload, and expects the
		// network-failure toast while the rows in shown stay in place.
		System.setProperty("qpeg.server", "http://127.0.0.1:1/");
		list.sendBroadcast(new Intent(QpConstants.Action.DIAL_SHOP));
		waitUntil(() -> "网络不给力".equals(toast(list)));
		// The ListView is fetched afresh here because shopsOf returned only the rows, not the
		// view.
		ListView shops = (ListView) fragment(list, TruckListFragment.class.getName()).getView().findViewById(R.id.listView);
		assertEquals(shown, join(rows(shops, ShopBean.class), ShopBean::getName));
	}

	@Test
	public void aPushedScreenWithoutAnActionBarShowsItsTitle() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TruckListActivity.class).putExtra("pid", "1").putExtra("pname", "发动机配件");
		ActivityController<TruckListActivity> screen = Robolectric.buildActivity(TruckListActivity.class, intent);
		// The theme is set before setup, so the activity is created without an action bar; the
		// title from the pname extra must still become the activity title.
		screen.get().setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		assertEquals("发动机配件", screen.setup().get().getTitle());
	}

	@Test
	public void filteringBrandsAgainGivesEachGroupOnce() throws Exception {
		BrandGroupHandler brands = brandGroups();
		// The same filter runs twice; the handler must rebuild its groups rather than add to them,
		// leaving one C group and one data list.
		brands.filter("长");
		brands.filter("长");
		assertEquals("C", join(brands.getGroup(), JnGpBean::getGpTitle));
		assertEquals(1, brands.getData().size());
	}

	@Test
	public void filteringBrandsByPinyinFindsThem() throws Exception {
		BrandGroupHandler brands = brandGroups();
		// A pinyin keyword, not the characters themselves, must match both brands under C.
		brands.filter("chang");
		assertEquals("C", join(brands.getGroup(), JnGpBean::getGpTitle));
		assertEquals("长安,长城", join(brands.getData().get(0), BrandBean::getTitle));
	}

	@Test
	public void requestsCancelledWithTheirScreenCallNothingBack() throws Exception {
		MainActivity main = startApp();
		List<String> calls = new ArrayList<String>();
		// The first request uses main as its context and is cancelled with it at once; the second
		// uses the application context, which is not cancelled.
		TruckBl.truckIndex(main, recorder(calls, "cancelled"));
		JnRequest.cancel(main);
		TruckBl.truckIndex(RuntimeEnvironment.getApplication(), recorder(calls, "kept"));
		// Once the kept callback has run, calls must hold only "kept", so the cancelled request
		// reported neither success nor failure.
		waitUntil(() -> calls.contains("kept"));
		assertEquals("kept", join(calls, call -> call));
	}

	private static BrandGroupHandler brandGroups() throws Exception {
		// Builds the handler from the brand list read out of the data_brand XML resource, with
		// JnGpBean as the group type.
		return new BrandGroupHandler(new JnXmlReader<BrandBean>(RuntimeEnvironment.getApplication(), R.xml.data_brand).readList(BrandBean.class), JnGpBean.class);
	}

	private static JnRequest.BaseCallBack<TruckWrap> recorder(final List<String> calls, final String name) {
		// Both outcomes record the same name, so the list shows whether any callback ran at all,
		// not whether the request succeeded.
		return new JnRequest.BaseCallBack<TruckWrap>() {
			@Override public void onSuccess(TruckWrap response) { calls.add(name); }
			@Override public void onFailure(String error) { calls.add(name); }
		};
	}

	/** Opens the tab, checks its categories came from the server, and lists the last category's shops. */
	private String openLastCategory(int tab, Class<? extends Activity> listActivity, Class<?> listFragment) throws Exception {
		// Category index 2 is the last of the three categories openCategory waits for.
		return openCategory(startApp(), tab, 2, listActivity, listFragment);
	}

	private String openCategory(MainActivity main, int tab, int category, Class<? extends Activity> listActivity, Class<?> listFragment) throws Exception {
		((RadioGroup) main.findViewById(R.id.rgTabs)).check(tab + 1);
		final ListView categories = (ListView) fragment(main, QpConstants.MAIN_TABS[tab]).getView().findViewById(R.id.listView);
		// The wait completes only when exactly three category rows are shown, and category must
		// index one of those three.
		waitUntil(() -> rows(categories, SortBean.class).size() == 3);
		clickRow(categories, rows(categories, SortBean.class).get(category));
		return join(shopsOf(next(main, listActivity), listFragment), ShopBean::getName);
	}

	private static List<ShopBean> shopsOf(Activity activity, Class<?> listFragment) throws Exception {
		// The activity must be a FragmentActivity because the fragment is looked up with its class
		// name as the tag; rows are returned only once the shop list is non-empty.
		final ListView shops = (ListView) fragment((FragmentActivity) activity, listFragment.getName()).getView().findViewById(R.id.listView);
		waitUntil(() -> !rows(shops, ShopBean.class).isEmpty());
		return rows(shops, ShopBean.class);
	}
}
