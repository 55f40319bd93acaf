/*
 * Drives the forwarder list, its region and route filters, the company detail screen and the
 * followed-forwarders screen, checking paging limits, empty states, follow rules and how refused
 * requests are reported. Follow changes are checked in two ways: through the Portal's stored
 * follows for the logged-in user, and through the "attentionchange" broadcasts counted by
 * changes(). Answers arrive after a click returns, so the tests poll conditions instead of
 * asserting at once.
 */
package com.app.shippingcity;

import static com.app.shippingcity.ForwarderJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.app.shippingcity.forwarding.CompanyDetailsActiivty;
import com.app.shippingcity.user.MyAttentionActivity;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** The rules and error paths under the forwarder jobs. */
@RunWith(RobolectricTestRunner.class)
public class ForwarderRulesTest {

	/**
	 * The footer is the last adapter row. After one click loads the next page it has no listener
	 * left, so no page beyond the last is offered. Picking a province and then its city in the
	 * region popup filters every row out and brings the no-data toast.
	 */
	@Test
	public void loadMoreStopsAtTheLastPageAndAnEmptyFilterSaysSo() throws Exception {
		Activity main = findTab(portal());
		ListView list = list(main);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(footer.hasOnClickListeners());
		footer.performClick();
		waitFor(list, 12);
		assertTrue(!footer.hasOnClickListeners());
		main.findViewById(R.id.layout_region).performClick();
		final ListView cities = (ListView) popup().findViewById(R.id.point_listview2);
		click((ListView) popup().findViewById(R.id.point_listview), "北京");
		// The city list fills only once the province tap is answered, so it is polled until it
		// holds the city before that city is tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cities.getAdapter() != null && names(cities).contains("北京市");
			}
		});
		click(cities, "北京市");
		waitFor(list, 0);
		waitToast("暂无相关数据");
	}

	/**
	 * The first follow stores forwarder "12" for the user. The second tap, made from the
	 * route-filtered list, is refused with the already-followed toast, and the stored follows keep
	 * that single entry.
	 */
	@Test
	public void aFollowThePortalRefusesShowsItsMessage() throws Exception {
		Portal p = portal();
		Activity main = findTab(p);
		String me = p.user("13800138000").userid;
		row(list(main), "李娜").findViewById(R.id.btn_cancel_attention).performClick();
		waitFollows(p, me, "12");
		// the route filter asks without the session, so the followed forwarder is offered 关注 again
		main.findViewById(R.id.layout_route).performClick();
		click((ListView) popup().findViewById(R.id.list_route_pop), "地中海线");
		waitNames(list(main), "李娜");
		row(list(main), "李娜").findViewById(R.id.btn_cancel_attention).performClick();
		waitToast("您已关注过该货代");
		assertEquals(Arrays.asList("12"), p.follows(me));
	}

	/**
	 * Forwarder 16 has no introduction, so the detail shows placeholders and both
	 * not-authenticated badges. Following and then unfollowing is no net change, so leaving sends
	 * no "attentionchange" broadcast. A single follow left with the back key sends exactly one,
	 * and the list row turns to 取消关注.
	 */
	@Test
	public void detailShowsPlaceholdersAndOnlyANetChangeTellsTheLists() throws Exception {
		Portal p = portal();
		Activity main = findTab(p);
		String me = p.user("13800138000").userid;
		click(list(main), "货代16");
		CompanyDetailsActiivty d = Screens.next(main);
		waitText(d, R.id.tv_content, "暂无公司介绍");
		List<String> shown = Screens.texts(d);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("货代16", "88%", "测试货运16有限公司", "未填写", "暂无")));
		assertBadges(d.getWindow().getDecorView(), R.drawable.authenticatenot, R.drawable.authenticate_02not);
		d.findViewById(R.id.btn_attention).performClick();
		waitText(d, R.id.btn_attention, "取消关注");
		d.findViewById(R.id.btn_attention).performClick();
		waitText(d, R.id.btn_attention, "关注");
		waitFollows(p, me);
		d.findViewById(R.id.img_back).performClick();
		assertEquals(0, changes());

		click(list(main), "货代16");
		d = Screens.next(main);
		waitText(d, R.id.btn_attention, "关注");
		d.findViewById(R.id.btn_attention).performClick();
		waitText(d, R.id.btn_attention, "取消关注");
		d.onBackPressed();
		assertEquals(1, changes());
		waitButton(list(main), "货代16", "取消关注");
	}

	/**
	 * The followed screen starts on its empty view. A follow made in a detail opened from tab 3
	 * makes that still-open screen reload, which lists the forwarder and hides the empty view.
	 */
	@Test
	public void followedListEmptySaysSoAndReloadsWhenAFollowChangesElsewhere() throws Exception {
		Portal p = portal();
		Screens.login(p);
		MyAttentionActivity att = Screens.start(MyAttentionActivity.class, null);
		final View empty = att.findViewById(R.id.liner_no_quotate);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(Screens.texts(att).contains("您还没有关注的货代"));
		MainActivity main = Screens.start(MainActivity.class, new Intent().putExtra("tabID", 3));
		waitFor(list(main), 10);
		click(list(main), "陈静");
		CompanyDetailsActiivty d = Screens.next(main);
		waitText(d, R.id.tv_content, "暂无公司介绍");
		d.findViewById(R.id.btn_attention).performClick();
		waitText(d, R.id.btn_attention, "取消关注");
		d.findViewById(R.id.img_back).performClick();
		ListView list = (ListView) att.findViewById(R.id.xListView);
		waitNames(list, "陈静");
		assertEquals(View.GONE, empty.getVisibility());
	}

	/**
	 * Forwarder 11 is followed first so that the followed list has a row to unfollow. After
	 * p.reset() every request is refused. Each step waits for a new toast and then finds the
	 * loading dialog closed, and the refused pull puts the header back to 下拉刷新.
	 */
	@Test
	public void refusedRequestsCloseTheLoadingDialogAndStopTheRefresh() throws Exception {
		Portal p = portal();
		Activity main = findTab(p);
		row(list(main), "张伟").findViewById(R.id.btn_cancel_attention).performClick();
		waitFollows(p, p.user("13800138000").userid, "11");
		MyAttentionActivity att = Screens.start(MyAttentionActivity.class, null);
		waitFor(list(att), 1);
		click(list(main), "李娜");
		CompanyDetailsActiivty d = Screens.next(main);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		p.reset();// the portal forgot the session
		answered(d.findViewById(R.id.btn_attention));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		answered(row(list(att), "张伟").findViewById(R.id.btn_cancel_attention));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		int before = ShadowToast.shownToastCount();
		pullDown(list(att));
		waitFor(() -> ShadowToast.shownToastCount() > before);
		assertEquals("下拉刷新", Screens.texts(list(att).getAdapter().getView(0, null, list(att))).get(0));
		Screens.start(MyAttentionActivity.class, null);
		waitFor(() -> ShadowToast.shownToastCount() > before + 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The list row still holds the old name, so opening it finds no company and the failure
		// comes as a toast.
		p.forwarder("11").companyname += "新";// renamed meanwhile: the list's name finds no company
		click(list(main), "张伟");
		Screens.next(main);
		waitFor(() -> ShadowToast.shownToastCount() > before + 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks and waits for the portal's answer, shown as a toast. */
	private static void answered(View v) {
		// Counting from before the click lets a new toast end the wait even when its text repeats
		// the last one.
		final int before = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
	}

	/**
	 * Sums every "attentionchange" broadcast the application has sent so far, so the count builds
	 * up over the course of a test.
	 */
	private static int changes() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("attentionchange".equals(i.getAction()))
				n++;
		return n;
	}
}
