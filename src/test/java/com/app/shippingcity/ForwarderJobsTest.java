/*
 * Exercises the forwarder screens under Robolectric: the paged find list with its region and route
 * filters, following and unfollowing, dialing, the detail screen, the followed list and the
 * by-region and by-route screens. portal() builds a Portal from a seed file extended with seven
 * rows so the list spans two pages, and findTab logs in and walks from the launcher screen to the
 * first page of the find list. The helpers locate rows by their first text and build row views
 * from the adapter. Because the portal answers asynchronously, the tests wait on conditions
 * through Screens.waitFor rather than asserting at once. Follow state is checked both on screen
 * and in the portal's follows list, and calls are checked through the next started intent.
 */
package com.app.shippingcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.app.shippingcity.forwarding.CompanyDetailsActiivty;
import com.app.shippingcity.user.MyAttentionActivity;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** The forwarder jobs (find, filter, follow, call, detail, followed list, by-region/route screens). */
@RunWith(RobolectricTestRunner.class)
public class ForwarderJobsTest {

	@Test
	public void findForwardersListsTenAPageWithBadgesRefreshesAndLoadsMore() throws Exception {
		final ListView list = list(findTab(portal()));
		// The first page holds ten data rows.
		assertEquals(10, names(list).size());
		View first = row(list, "张伟");
		assertEquals(Arrays.asList("张伟", "上海远洋国际货运代理有限公司", "好评率：", "98%", "打电话", "关注"), Screens.texts(first));
		// The two badges are name and company verification; each has a separate drawable for the
		// unverified case.
		assertBadges(first, R.drawable.authenticate, R.drawable.authenticate_02);
		assertBadges(row(list, "李娜"), R.drawable.authenticate, R.drawable.authenticate_02not);
		assertBadges(row(list, "王强"), R.drawable.authenticatenot, R.drawable.authenticate_02);
		// A forwarder without a picture gets the empty avatar drawable.
		assertEquals(R.drawable.user_avator_empty, resId(((ImageView) first.findViewById(R.id.img_avator))));
		// The footer sits at the adapter's last position, and clicking it loads the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// After loading more, the list holds twelve rows, and the twelfth is the last added row,
		// number 22.
		waitFor(list, 12);
		assertEquals("货代22", names(list).get(11));
		// A pull-down refresh reloads only the first page, so the list drops back to ten rows.
		pullDown(list);
		waitFor(list, 10);
	}

	@Test
	public void filterByRegionThenCityAndByRouteShowsJustTheMatches() throws Exception {
		Portal p = portal();
		Activity main = findTab(p);
		ListView list = list(main);
		// Waits until something is logged under the region tag, which marks the provinces' answer
		// as having arrived.
		waitFor(() -> !ShadowLog.getLogsForTag("地区").isEmpty());// the provinces answered
		main.findViewById(R.id.layout_region).performClick();
		View pop = popup();
		ListView provinces = (ListView) pop.findViewById(R.id.point_listview);
		// The list's count matching the adapter's shows that the data change reached the ListView.
		assertEquals(provinces.getAdapter().getCount(), provinces.getCount());// the list was told
		final ListView cities = (ListView) pop.findViewById(R.id.point_listview2);
		waitFor(() -> names(provinces).contains("广东"));// the provinces may answer after the first page
		click(provinces, "广东");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The cities adapter can be null until a province is chosen, so it is checked
				// first.
				return cities.getAdapter() != null && names(cities).contains("深圳");
			}
		});
		assertEquals(Arrays.asList("广州", "深圳", "东莞"), names(cities));
		click(cities, "深圳");
		// Filtering by a single city leaves exactly one forwarder.
		waitNames(list, "王强");
		main.findViewById(R.id.layout_region).performClick();
		click(provinces, "上海");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(cities).contains("浦东新区");
			}
		});
		// For this municipality, the first city entry is the whole city, with its districts after
		// it.
		assertEquals("上海市", names(cities).get(0));
		click(cities, "上海市");
		waitNames(list, "张伟");
		main.findViewById(R.id.layout_region).performClick();
		// Choosing all regions restores the full first page of ten.
		click(provinces, "全部地区");
		waitFor(list, 10);

		main.findViewById(R.id.layout_route).performClick();
		ListView routes = (ListView) popup().findViewById(R.id.list_route_pop);
		// The first route entry is always the all-routes choice.
		assertEquals("全部航线", names(routes).get(0));
		assertEquals(routes.getAdapter().getCount(), routes.getCount());
		assertTrue(names(routes).contains("地中海线"));
		click(routes, "欧洲线");
		waitNames(list, "张伟", "李娜");
		// The portal's forwarder objects are changed directly, so the next route query sees the
		// added route without a reload of the seed.
		for (Portal.Forwarder f : p.forwarders())
			if (!f.truename.equals("陈静") && !f.routes.contains("东南亚线"))
				f.routes.add("东南亚线");// 11 on 东南亚线: two pages
		main.findViewById(R.id.layout_route).performClick();
		click(routes, "东南亚线");
		waitFor(list, 10);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The second page adds one row, and it is again the last added row.
		waitFor(list, 11);
		assertEquals("货代22", names(list).get(10));
		pullDown(list);
		waitFor(list, 10);
		// The forwarder left without the route stays out after the refresh too.
		assertFalse(names(list).contains("陈静"));
		main.findViewById(R.id.layout_route).performClick();
		click(routes, "全部航线");
		// Going back to all routes brings that forwarder back.
		waitFor(() -> names(list).contains("陈静"));
	}

	@Test
	public void followUnfollowAndCallFromTheList() throws Exception {
		Portal p = portal();
		Activity main = findTab(p);
		final String me = p.user("13800138000").userid;
		View row = row(list(main), "张伟");
		// One button toggles follow and unfollow, and its label shows the action it will take
		// next.
		row.findViewById(R.id.btn_cancel_attention).performClick();
		// The portal must record a follow of forwarder 11, the first row, for the logged-in user.
		waitFollows(p, me, "11");
		waitToast("关注成功！");
		assertEquals("取消关注", ((TextView) row.findViewById(R.id.btn_cancel_attention)).getText().toString());
		waitButton(list(main), "张伟", "取消关注");// drawn again, the row keeps it
		row.findViewById(R.id.btn_cancel_attention).performClick();
		waitFollows(p, me);
		waitToast("取消关注成功！");
		// The portal's sentInClear list must stay empty through both follow requests.
		assertTrue(p.sentInClear().isEmpty());
		row.findViewById(R.id.btn_call).performClick();
		// Calling opens the dialer with the forwarder's number through ACTION_DIAL rather than
		// placing the call.
		assertDial(main, "021-65961234");
	}

	@Test
	public void forwarderDetailShowsItFollowsAndTheListReloads() throws Exception {
		Portal p = portal();
		Activity main = findTab(p);
		String me = p.user("13800138000").userid;
		ListView list = list(main);
		click(list, "张伟");
		// Screens.next returns the activity that the row click started.
		final CompanyDetailsActiivty d = Screens.next(main);
		// The introduction is filled only after the detail answer arrives, so the test waits for
		// it before reading the other texts.
		waitText(d, R.id.tv_content, "一级货代，主营上海港出口整箱、拼箱，美线欧线舱位稳定，可代理报关报检。");
		List<String> shown = Screens.texts(d);
		for (String s : new String[] { "张伟", "98%", "上海远洋国际货运代理有限公司", "上海市浦东新区东方路1217号", "021-65961234", "关注" })
			assertTrue(s + " in " + shown, shown.contains(s));
		assertBadges(d.getWindow().getDecorView(), R.drawable.authenticate, R.drawable.authenticate_02);
		d.findViewById(R.id.btn_attention).performClick();
		waitFollows(p, me, "11");
		waitText(d, R.id.btn_attention, "取消关注");
		assertTrue(p.sentInClear().isEmpty());
		d.findViewById(R.id.btn_call).performClick();
		assertDial(d, "021-65961234");
		d.findViewById(R.id.img_back).performClick();
		assertTrue(d.isFinishing());
		// After closing the detail screen, the list row must also show the unfollow label.
		waitButton(list, "张伟", "取消关注");
	}

	@Test
	public void followedForwardersFromTheUserPanel() throws Exception {
		Portal p = portal();
		Activity main = findTab(p);
		String me = p.user("13800138000").userid;
		row(list(main), "张伟").findViewById(R.id.btn_cancel_attention).performClick();
		waitFollows(p, me, "11");
		row(list(main), "王强").findViewById(R.id.btn_cancel_attention).performClick();
		// The follows list keeps the order of the follow clicks.
		waitFollows(p, me, "11", "13");
		MainGuideActivity guide = Screens.start(MainGuideActivity.class, null);
		guide.findViewById(R.id.rel_user_layout).performClick();
		Activity panel = Screens.next(guide);
		panel.findViewById(R.id.lier_my_attention).performClick();
		MyAttentionActivity att = Screens.next(panel);
		ListView list = (ListView) att.findViewById(R.id.xListView);
		waitFor(list, 2);
		// The followed list shows forwarders in the order they were followed.
		assertEquals(Arrays.asList("张伟", "王强"), names(list));
		// The sixth text of the row is the follow button's label, in the same row layout as the
		// find list.
		assertEquals("取消关注", Screens.texts(row(list, "王强")).get(5));
		row(list, "王强").findViewById(R.id.btn_call).performClick();
		assertDial(att, "0755-82561234");
		row(list, "张伟").findViewById(R.id.btn_cancel_attention).performClick();
		waitFollows(p, me, "13");
		// Unfollowing from this screen removes the row from the list.
		waitFor(list, 1);
		click(list, "王强");
		CompanyDetailsActiivty d = Screens.next(att);
		assertEquals("王强", ((TextView) d.findViewById(R.id.txt_truename)).getText().toString());
		// The add button returns to MainActivity with tabID 3, the find tab, and closes this
		// screen.
		att.findViewById(R.id.add_forwards).performClick();
		Intent i = shadowOf(att).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("tabID", 0));
		assertTrue(att.isFinishing());
		MainActivity tab = Screens.start(MainActivity.class, i);
		waitFor(list(tab), 10);
	}

	@Test
	public void byRegionByRouteAndFindForwarderScreensLeadWhereTheirCodeSends() throws Exception {
		Screens.login(portal());
		Activity region = Screens.start(com.app.shippingcity.forwarding.ByRegionalActivity.class, null);
		assertTrue(Screens.texts(region).contains("按地域"));
		ListView provinces = (ListView) region.findViewById(R.id.listView);
		ListView cities = (ListView) region.findViewById(R.id.subListView);
		// Tapping a city before any province is chosen only shows a toast naming that city.
		click(cities, "清远");
		assertEquals("清远", ShadowToast.getTextOfLatestToast());
		// Choosing a province replaces the sub list with that province's districts.
		click(provinces, "北京");
		assertEquals("东城区", names(cities).get(0));
		click(cities, "东城区");
		assertEquals("RegionalDetailActivity", started(region));
		Activity route = Screens.start(com.app.shippingcity.forwarding.ByRouteActivity.class, null);
		ListView routes = (ListView) route.findViewById(R.id.list_route);
		assertEquals(9, routes.getAdapter().getCount());
		// Clicks the fourth of the nine routes.
		routes.performItemClick(routes.getAdapter().getView(3, null, routes), 3, 0);
		assertEquals("RouteDetailsActivity", started(route));
		Activity find = Screens.start(com.app.shippingcity.forwarding.FindForwardingAcitivity.class, null);
		List<String> shown = Screens.texts(find);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("找货代", "全部地区", "全部航线")));
	}

	// ---- helpers ----

	/** The stand-in at its seed plus seven forwarders without phone, address, routes or introduction (two pages). */
	static Portal portal() throws Exception {
		// The seed path comes from the portal.seed property, with the bundled file as the default.
		String seed = System.getProperty("portal.seed", "stubs/portal/forwarders.tsv");
		// A fresh temp file is deleted when the JVM exits.
		File more = File.createTempFile("forwarders", ".tsv");
		more.deleteOnExit();
		OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(more), StandardCharsets.UTF_8);
		// The seed is copied as UTF-8, and the new rows are appended after it.
		w.write(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
		// Rows 16 to 22 are seven rows. Each starts with a newline so it follows the seed's last
		// line, and its name column reads 货代 followed by its number, which is how the tests find
		// row 22.
		for (int i = 16; i <= 22; i++)
			w.write("\n" + i + "\tfwd" + i + "\t货代" + i + "\t测试货运" + i + "有限公司\t\t88%\t0\t0\t江苏/苏州\t\t\t");
		w.close();
		// Screens.portal reads the property, so it points at the temp file only for this call. The
		// finally block restores the seed even if the call throws, so later tests see the original
		// seed.
		System.setProperty("portal.seed", more.getPath());
		try {
			return Screens.portal();
		} finally {
			System.setProperty("portal.seed", seed);
		}
	}

	/** Logged in, from the launcher screen's 发现托盘 to the find tab, its first page shown. */
	static MainActivity findTab(Portal p) throws Exception {
		Screens.login(p);
		MainGuideActivity guide = Screens.start(MainGuideActivity.class, null);
		guide.findViewById(R.id.liner_find_pallet).performClick();
		MainActivity main = Screens.next(guide);
		// The find tab counts as ready only once its first ten rows have loaded.
		waitFor(list(main), 10);
		return main;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView);
	}

	static View popup() {
		// Takes the most recent popup from the application's shadow and fails if it is not
		// showing.
		android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	/** The first text of every data row (header and footer left out). */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// The bounds skip header and footer positions, and a null adapter yields an empty list.
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++)
			out.add(Screens.texts(a.getView(i, null, lv)).get(0));
		return out;
	}

	static int position(ListView lv, String name) {
		int i = names(lv).indexOf(name);
		assertTrue(name + " in " + names(lv), i >= 0);
		// Converts the data index back to an adapter position by adding the header count.
		return i + lv.getHeaderViewsCount();
	}

	static View row(ListView lv, String name) {
		// Builds a fresh view from the adapter with no convertView, so its texts reflect the
		// adapter's data at the moment of the call.
		return lv.getAdapter().getView(position(lv, name), null, lv);
	}

	static void click(ListView lv, String name) {
		int i = position(lv, name);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
		// The condition is always true, so this only passes through one Screens.waitFor check
		// after the click.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	static void waitFor(final ListView lv, final int rows) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait passes only on an exact row count, not at least that many.
				return names(lv).size() == rows;
			}
		});
	}

	static void waitFor(Callable<Boolean> c) {
		Screens.waitFor(c);
	}

	static void waitNames(final ListView lv, final String... names) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the content and the order of the names must match.
				return names(lv).equals(Arrays.asList(names));
			}
		});
	}

	static void waitToast(final String text) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so earlier toasts with the same text do not
				// count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void waitText(final Activity a, final int id, final String text) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) a.findViewById(id)).getText().toString().equals(text);
			}
		});
	}

	static void waitButton(final ListView lv, final String name, final String text) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) row(lv, name).findViewById(R.id.btn_cancel_attention)).getText().toString().equals(text);
			}
		});
	}

	static void waitFollows(final Portal p, final String user, final String... ids) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The portal's follows must equal the given ids exactly and in the same order; no
				// ids means nothing is followed.
				return p.follows(user).equals(Arrays.asList(ids));
			}
		});
	}

	/** A pull down past the header's height and release, as a finger does. */
	static void pullDown(ListView lv) {
		// Every event shares one time for down and event time.
		long t = SystemClock.uptimeMillis();
		// Presses at y=10, moves to 200 and then 600, and releases at 600, all at x=50, so the
		// drag goes well past the header.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			MotionEvent m = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			lv.dispatchTouchEvent(m);
			// Each event is returned to the pool once it has been dispatched.
			m.recycle();
		}
	}

	static int resId(ImageView v) {
		// Reads the resource id the drawable was created from, through its shadow.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static void assertBadges(View v, int name, int company) {
		assertEquals(name, resId((ImageView) v.findViewById(R.id.img_auth_name)));
		assertEquals(company, resId((ImageView) v.findViewById(R.id.img_auth_company)));
	}

	static void assertDial(Activity a, String number) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:" + number, i.getDataString());
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Fails with a message when no activity was started.
		assertFalse("nothing started", i == null);
		// The regex strips everything up to the last dot, so ".forwarding.RouteDetailsActivity"
		// becomes "RouteDetailsActivity".
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}
}
