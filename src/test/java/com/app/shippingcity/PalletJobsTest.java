/*
 * Publishes pallets and chooses quotes by posting the app's own request parameters to the portal,
 * then drives the my-pallet screens and checks their rows, toasts, and the Portal's stored
 * pallets, quotes and comments. publish and choose read the session id from DataManager, so each
 * test logs in before calling them. Lists are XListViews that wrap their data adapter with one
 * header row and one footer row. Row counts and tap positions are therefore offset: n data rows
 * show as n + 2 adapter rows, and data row i is tapped at position i + 1.
 */
package com.app.shippingcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.app.shippingcity.list.adapter.MyPalletingAdapter;
import com.app.shippingcity.list.adapter.MyQuotaterAdapter;
import com.app.shippingcity.list.adapter.PalletingHistoryAdapter;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.list.CancellePalletActiivity;
import com.app.shippingcity.pallet.list.ForwardingCompanyActivity;
import com.app.shippingcity.pallet.list.HForwardingCompanyActivity;
import com.app.shippingcity.pallet.list.HistoryPalletDetailActivity;
import com.app.shippingcity.pallet.list.HistoryQuotateActivity;
import com.app.shippingcity.pallet.list.OForwardingCompanyActivity;
import com.app.shippingcity.pallet.list.PalletListActivity;
import com.app.shippingcity.pallet.list.PalletingDetailActivity;
import com.app.shippingcity.pallet.list.QuotateForwardActivity;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.xlist.XListView;
import com.google.gson.Gson;
import com.jalmebex.activity.FullScreenPictrueBrowse;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** The my-pallet jobs (lists, detail, quotes, choose, cancel, traded pallet) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PalletJobsTest {

	/**
	 * Twelve pallets fill a first page of ten, newest first: row 0 is 港12 and row 9 is 港3, so row
	 * 5 is 港7. The footer fetches the last two, leaving 港1 at row 11 and no footer listener. A
	 * pull after a thirteenth pallet reloads from page one, back to ten rows with the footer
	 * active again.
	 */
	@Test
	public void listsFromHomeAreNewestFirstPagedAndRefreshed() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		for (int i = 1; i <= 12; i++)
			publish("港" + i, "1", "1", 0);
		MainActivity main = fromHome();
		XListView ing = list(main, MyPalletingAdapter.class);
		waitRows(ing, 10);
		assertEquals("港12", rows(ing).get(0).get(2));
		assertEquals("港3", rows(ing).get(9).get(2));
		// The container pallet shows its counts as 20GP*2、40HQ*1 from "2|1", zero quotes, and
		// 3天0小时 left, because the deadline is set three days and half an hour ahead.
		assertEquals("[上海,  → , 港7, 海运, 2030-03-01,  至 , 2030-03-20, 20GP*2、40HQ*1, 0, 家报价, 剩余时间, 3天0小时]", rows(ing).get(5).toString());
		footer(ing).performClick();
		waitRows(ing, 12);
		assertEquals("港1", rows(ing).get(11).get(2));
		assertFalse("no page after totalPages", footer(ing).hasOnClickListeners());
		assertTrue(Screens.texts((View) list(main, PalletingHistoryAdapter.class).getParent()).contains("暂无历史托盘"));
		publish("港13", "1", "1", 0);
		pull(ing);
		waitFor(ing, "港13");
		assertEquals(10, rows(ing).size());
		assertTrue(footer(ing).hasOnClickListeners());
		assertTrue(portal.sentInClear().toString(), portal.sentInClear().isEmpty());
	}

	/**
	 * Two pictures give two grid cells. Tapping the second one (position 1) opens the viewer with
	 * all the pallet's picture paths as KEY_DATA and its pager on item 1, matching the tapped
	 * cell.
	 */
	@Test
	public void detailShowsThePalletAndOpensTheTappedPhoto() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("洛杉矶", "1", "3", 2);
		portal.quote(id, "11", "85");
		MainActivity main = fromHome();
		PalletingDetailActivity detail = open(main, MyPalletingAdapter.class, "洛杉矶");
		List<String> shown = Screens.texts(detail);
		for (String s : new String[] { "海运", "上海", "洛杉矶", "2030-03-01", "2030-03-20", "剩余时间:3天0小时", "易碎品",
				"件数:20;毛重:1500kg;体积:3cbm\n单件尺寸:120x80x100", "1", "家货代报价", "撤销货盘", "查看报价" })
			assertTrue(s + " in " + shown, shown.contains(s));
		GridView grid = (GridView) detail.findViewById(R.id.gv_addPhoto);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		FullScreenPictrueBrowse viewer = Screens.next(detail);
		assertEquals(portal.pallet(id).picture_path, Arrays.asList((String[]) viewer.getIntent().getSerializableExtra("KEY_DATA")));
		assertEquals(1, ((ViewPager) viewer.findViewById(com.app.shippingcity.myapp_lib.R.id.pager)).getCurrentItem());
	}

	/**
	 * Totals are two 20GP at the box price plus one 40HQ: 2×1000+1800 = $3800 and 2×900+1700 =
	 * $3500. Choosing the second offer marks the pallet "2" with buyer 12 and disables the button.
	 * Going back closes the offer, quotes and detail together, and the pallet moves from the
	 * ongoing list to history.
	 */
	@Test
	public void choosingAQuoteTradesThePalletAndMovesItToHistory() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("汉堡", "1", "1", 0);
		portal.quote(id, "11", "1000", "1800");
		portal.quote(id, "12", "900", "1700");
		MainActivity main = fromHome();
		PalletingDetailActivity detail = open(main, MyPalletingAdapter.class, "汉堡");
		detail.findViewById(R.id.btnQuot).performClick();
		QuotateForwardActivity quotes = Screens.next(detail);
		XListView offers = list(quotes, MyQuotaterAdapter.class);
		waitRows(offers, 2);
		assertTrue(rows(offers).get(0).containsAll(Arrays.asList("张伟", "上海远洋国际货运代理有限公司", "98%", "$3800")));
		assertTrue(rows(offers).get(1).containsAll(Arrays.asList("李娜", "$3500")));
		click(offers, "李娜");
		ForwardingCompanyActivity offer = Screens.next(quotes);
		List<String> shown = Screens.texts(offer);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李娜", "宁波海联物流有限公司", "$3500", "2*20GP,", "$1800", "1*40HQ,", "$1700")));
		offer.findViewById(R.id.btn_select).performClick();
		waitToast("选择成功！");
		assertEquals("2", portal.pallet(id).status);
		assertEquals(12, portal.pallet(id).buyer);
		assertFalse(offer.findViewById(R.id.btn_select).isEnabled());
		offer.findViewById(R.id.ibTitlebarLeft).performClick();
		assertTrue(offer.isFinishing() && quotes.isFinishing() && detail.isFinishing());
		waitFor(list(main, PalletingHistoryAdapter.class), "已交易");
		waitEmpty(list(main, MyPalletingAdapter.class), "暂无进行中的托盘");
		assertTrue(portal.sentInClear().toString(), portal.sentInClear().isEmpty());
	}

	/**
	 * The third reason (position 2) becomes the stored abort text, and the status turns "3". The
	 * closed pallet then appears in history only, and its detail hides the bottom actions;
	 * shipping "3" is shown as 陆运.
	 */
	@Test
	public void cancelWithAPickedReasonShowsThePalletUnderHistory() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("纽约", "3", "2", 0);
		MainActivity main = fromHome();
		PalletingDetailActivity detail = open(main, MyPalletingAdapter.class, "纽约");
		assertTrue(Screens.texts(detail).contains("暂无货代报价"));
		detail.findViewById(R.id.btn_cancel).performClick();
		CancellePalletActiivity cancel = Screens.next(detail);
		ListView reasons = (ListView) cancel.findViewById(R.id.list_reason);
		reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 0);
		cancel.findViewById(R.id.btn_cancel_tran).performClick();
		waitToast("取消货盘成功！");
		assertEquals("3|计划有变", portal.pallet(id).status + "|" + portal.pallet(id).abort);
		cancel.findViewById(R.id.ibTitlebarLeft).performClick();
		assertTrue(cancel.isFinishing() && detail.isFinishing());
		XListView history = list(main, PalletingHistoryAdapter.class);
		waitFor(history, "已取消");
		waitEmpty(list(main, MyPalletingAdapter.class), "暂无进行中的托盘");
		click(history, "纽约");
		PalletingDetailActivity old = Screens.next(main);
		assertEquals(View.INVISIBLE, old.findViewById(R.id.liner_bottom_layout).getVisibility());
		assertTrue(Screens.texts(old).contains("陆运"));
	}

	/**
	 * Forwarder 13 wins with 2×950+1750 = $3650 against forwarder 11's 2×1000+1800 = $3800. The
	 * traded detail waits for the winner's name and a closed dialog before dialing. The middle
	 * radio and four stars are stored as level 2 and star 4, after which the rating button is
	 * disabled and the popup closed. The all-quotes screen lists the winner and the others
	 * separately, and each opens its own detail screen.
	 */
	@Test
	public void tradedPalletShowsItsForwarderRatesOnceAndListsAllQuotes() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("鹿特丹", "1", "1", 0);
		portal.quote(id, "11", "1000", "1800");
		portal.quote(id, "13", "950", "1750");
		choose(id, "13", null);
		MainActivity main = fromHome();
		final HistoryPalletDetailActivity traded = open(main, PalletingHistoryAdapter.class, "鹿特丹");
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.texts(traded).contains("王强") && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertTrue(Screens.texts(traded).contains("深圳环球捷运货运代理有限公司"));
		traded.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(traded).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:0755-82561234", dial.getAction() + " " + dial.getData());
		View pop = rate(traded);
		((RadioButton) pop.findViewById(R.id.rb_prise_middle)).setChecked(true);
		((RatingBar) pop.findViewById(R.id.rt_bar)).setRating(4);
		pop.findViewById(R.id.iv_close_myquote).performClick();
		waitToast("评价成功！");
		Portal.Comment c = portal.comments().get(0);
		assertEquals(id + " 13 2 4", c.itemid + " " + c.forwarder + " " + c.level + " " + c.star);
		assertFalse(traded.findViewById(R.id.btn_parise).isEnabled());
		assertFalse(popup().isShowing());
		traded.findViewById(R.id.pal_compay_liner).performClick();
		HistoryQuotateActivity all = Screens.next(traded);
		ListView won = (ListView) all.findViewById(R.id.list_sucess_forward), others = (ListView) all.findViewById(R.id.list_others_forward);
		assertTrue(Screens.texts(won.getAdapter().getView(0, null, won)).containsAll(Arrays.asList("王强", "$3650")));
		won.performItemClick(won.getAdapter().getView(0, null, won), 0, 0);
		HForwardingCompanyActivity winner = Screens.next(all);
		assertTrue(Screens.texts(winner).containsAll(Arrays.asList("王强", "$3650", "2*20GP,", "$1900", "1*40HQ,", "$1750")));
		winner.findViewById(R.id.btn_take_call).performClick();
		assertEquals("tel:0755-82561234", String.valueOf(shadowOf(winner).getNextStartedActivity().getData()));
		others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
		OForwardingCompanyActivity other = Screens.next(all);
		assertTrue(Screens.texts(other).containsAll(Arrays.asList("张伟", "$3800", "$2000")));
		assertTrue(portal.sentInClear().toString(), portal.sentInClear().isEmpty());
	}

	/**
	 * Once the session is dropped, the ongoing list keeps only its header and footer (2 adapter
	 * rows), and a pull on either list is refused as well.
	 */
	@Test
	public void listsReportAnExpiredSession() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		portal.reset();
		MainActivity main = fromHome();
		waitToast("请先登录");
		assertEquals(2, list(main, MyPalletingAdapter.class).getAdapter().getCount());
		waitDismissed();
		for (XListView l : new XListView[] { list(main, MyPalletingAdapter.class), list(main, PalletingHistoryAdapter.class) })
			refusedPull(l);
	}

	/**
	 * The pallet is read before the reset, since each screen is started with it as an extra.
	 * ShadowToast.reset() clears the earlier login toast, so the second waitToast matches only the
	 * traded screen's own toast.
	 */
	@Test
	public void quotesAndTradedPalletReportAnExpiredSession() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("釜山", "1", "1", 0);
		portal.quote(id, "11", "500", "900");
		PalletData pallet = data(portal, id);
		portal.reset();
		QuotateForwardActivity quotes = Screens.start(QuotateForwardActivity.class, new Intent().putExtra("mypallet", pallet));
		waitToast("请先登录");
		waitDismissed();
		refusedPull(list(quotes, MyQuotaterAdapter.class));
		ShadowToast.reset();
		Screens.start(HistoryPalletDetailActivity.class, new Intent().putExtra("palletdetials", pallet));
		waitToast("请先登录");
		waitDismissed();
	}

	/**
	 * Shipping "2" takes the bulk branch of publish, so the history row shows 空运 with the bulk
	 * fields in raw key:value form. Choosing with price 888 stores forwarder 11's quote first. The
	 * publish button starts MainActivity on tab 1 and finishes this screen.
	 */
	@Test
	public void palletListScreenShowsBothListsAndItsEmptyStateLeadsToPublishing() throws Exception {
		Screens.login(Screens.portal());
		int id = publish("东京", "2", "1", 0);
		choose(id, "11", "888");
		final PalletListActivity screen = Screens.start(PalletListActivity.class, null);
		assertTrue(Screens.texts(screen).contains("货盘列表"));
		waitEmpty(list(screen, MyPalletingAdapter.class), "暂无进行中的托盘");
		screen.findViewById(R.id.tv_historyBar).performClick();
		XListView history = list(screen, PalletingHistoryAdapter.class);
		waitFor(history, "已交易");
		assertTrue(rows(history).get(0).containsAll(Arrays.asList("东京", "空运", "件数:20;毛重:1500;体积:3;长:120;宽:80;高:100;")));
		screen.findViewById(R.id.tv_in_Bar).performClick();
		screen.findViewById(R.id.btnPublish).performClick();
		Intent publish = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName() + " 1", publish.getComponent().getClassName() + " " + publish.getIntExtra("tabID", 0));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Adapter position 1 is the first data row behind the header. Its time area opens the quotes
	 * screen, which starts empty. A quote added afterwards appears only after a pull, which also
	 * hides the empty view.
	 */
	@Test
	public void quotesOfAPalletOpenedWithoutAnyArriveOnPullToRefresh() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("迪拜", "1", "3", 0);
		MainActivity main = fromHome();
		XListView ing = list(main, MyPalletingAdapter.class);
		waitFor(ing, "迪拜");
		ing.getAdapter().getView(1, null, ing).findViewById(R.id.liner_time).performClick();
		QuotateForwardActivity quotes = Screens.next(main);
		assertEquals(View.VISIBLE, quotes.findViewById(R.id.liner_no_quotate).getVisibility());
		portal.quote(id, "12", "95");
		XListView offers = list(quotes, MyQuotaterAdapter.class);
		pull(offers);
		waitRows(offers, 1);
		assertTrue(rows(offers).get(0).containsAll(Arrays.asList("李娜", "95", "单位:$/CBM")));
		assertEquals(View.GONE, quotes.findViewById(R.id.liner_no_quotate).getVisibility());
	}

	/**
	 * Sending with no reason is refused at once with a toast. Tapping the first reason twice
	 * unticks it, so the send is refused again and the pallet stays "1". A typed reason alone is
	 * stored as other text, with abort left empty. Cancelling a traded pallet is refused with a
	 * toast; the button stays enabled and the status stays "2".
	 */
	@Test
	public void cancelNeedsAReasonTakesATypedOneAndReportsThePortalsRefusal() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int open = publish("釜山", "1", "3", 0), traded = publish("悉尼", "1", "3", 0);
		portal.quote(traded, "11", "70");
		choose(traded, "11", null);
		CancellePalletActiivity cancel = Screens.start(CancellePalletActiivity.class, new Intent().putExtra("palletid", open));
		ListView reasons = (ListView) cancel.findViewById(R.id.list_reason);
		cancel.findViewById(R.id.btn_cancel_tran).performClick();
		assertEquals("请输入取消原因！", toast());
		for (int i = 0; i < 2; i++)
			reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
		assertEquals(View.INVISIBLE, reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.img_gou1).getVisibility());
		ShadowToast.reset();
		cancel.findViewById(R.id.btn_cancel_tran).performClick();
		assertEquals("请输入取消原因！", toast());
		assertEquals("1", portal.pallet(open).status);
		((EditText) cancel.findViewById(R.id.inputContentEditText)).setText("改走空运");
		cancel.findViewById(R.id.btn_cancel_tran).performClick();
		waitToast("取消货盘成功！");
		assertEquals("3||改走空运", portal.pallet(open).status + "|" + portal.pallet(open).abort + "|" + portal.pallet(open).other);
		CancellePalletActiivity late = Screens.start(CancellePalletActiivity.class, new Intent().putExtra("palletid", traded));
		((EditText) late.findViewById(R.id.inputContentEditText)).setText("计划有变");
		late.findViewById(R.id.btn_cancel_tran).performClick();
		waitToast("该货盘已结束，不能取消");
		assertTrue(late.findViewById(R.id.btn_cancel_tran).isEnabled());
		assertEquals("2", portal.pallet(traded).status);
	}

	/**
	 * Shipping "3" with shipment "1" still takes the container branch, and prices show in ￥:
	 * 2×500.5 = 1001.0 for the boxes and 1001+900 = 1901 in all. Once forwarder 12 wins elsewhere,
	 * selecting this offer is refused, the button stays enabled, the buyer stays 12, and back
	 * closes only the offer.
	 */
	@Test
	public void choosingIsRefusedOnceAnotherQuoteWon() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("安特卫普", "3", "1", 0);
		portal.quote(id, "11", "500.5", "900");
		portal.quote(id, "12", "450", "850");
		QuotateForwardActivity quotes = Screens.start(QuotateForwardActivity.class, new Intent().putExtra("mypallet", data(portal, id)));
		XListView offers = list(quotes, MyQuotaterAdapter.class);
		waitRows(offers, 2);
		click(offers, "张伟");
		ForwardingCompanyActivity offer = Screens.next(quotes);
		assertTrue(Screens.texts(offer).containsAll(Arrays.asList("￥1901", "2*20GP,", "￥1001.0")));
		choose(id, "12", null);
		offer.findViewById(R.id.btn_select).performClick();
		waitToast("该货盘已成交");
		assertTrue(offer.findViewById(R.id.btn_select).isEnabled());
		assertEquals(12, portal.pallet(id).buyer);
		offer.findViewById(R.id.ibTitlebarLeft).performClick();
		assertTrue(offer.isFinishing());
		assertFalse(quotes.isFinishing());
	}

	/**
	 * Submitting without stars is refused with a toast. Five stars with no radio picked are stored
	 * as level 3 and star 5. Reopening with the same intent disables the rating button, and no
	 * second comment is stored.
	 */
	@Test
	public void ratingNeedsStarsAndIsOfferedOnlyOnce() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		int id = publish("巴生港", "1", "3", 0);
		portal.quote(id, "11", "60");
		choose(id, "11", null);
		Intent i = new Intent().putExtra("palletdetials", data(portal, id));
		final HistoryPalletDetailActivity traded = Screens.start(HistoryPalletDetailActivity.class, i);
		View pop = rate(traded);
		pop.findViewById(R.id.iv_close_myquote).performClick();
		assertEquals("请先进行综合评价！", toast());
		((RatingBar) pop.findViewById(R.id.rt_bar)).setRating(5);
		pop.findViewById(R.id.iv_close_myquote).performClick();
		waitToast("评价成功！");
		assertEquals("3 5", portal.comments().get(0).level + " " + portal.comments().get(0).star);
		final HistoryPalletDetailActivity again = Screens.start(HistoryPalletDetailActivity.class, i);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !again.findViewById(R.id.btn_parise).isEnabled();
			}
		});
		assertEquals(1, portal.comments().size());
	}

	// ---- helpers ----

	/** 我的托盘 on the launcher screen: the home's MainFrament2 tab with its two lists. */
	private static MainActivity fromHome() throws Exception {
		MainGuideActivity home = Screens.start(MainGuideActivity.class, null);
		home.findViewById(R.id.liner_my_pallet).performClick();
		final MainActivity main = Screens.next(home);
		// Both lists are looked up by adapter class and may not exist yet right after the screen
		// opens, so this waits until each one is found.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(main, MyPalletingAdapter.class) != null && list(main, PalletingHistoryAdapter.class) != null;
			}
		});
		return main;
	}

	/** Taps the row holding the text in the list of that adapter and returns the screen it opens. */
	private static <T extends Activity> T open(MainActivity main, Class<?> adapter, String text) throws Exception {
		XListView l = list(main, adapter);
		// Waiting for the text first keeps click from failing on a list that has not loaded yet.
		waitFor(l, text);
		click(l, text);
		return Screens.next(main);
	}

	/** Pulls the list down while the portal refuses: the header spins, then stops. */
	private static void refusedPull(final XListView list) {
		pull(list);
		// The spinning text must show right after the pull, which proves the refresh started,
		// before the wait for it to go away.
		assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("正在刷新..."));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Screens.texts(list.getAdapter().getView(0, null, list)).contains("正在刷新...");
			}
		});
	}

	/** The loading dialog goes once the portal answered. */
	private static void waitDismissed() {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private static void waitEmpty(final XListView list, final String message) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 2 means header and footer with no data rows. The message is searched
				// for among all texts under the list's parent.
				return list.getAdapter().getCount() == 2 && Screens.texts((View) list.getParent()).contains(message);
			}
		});
	}

	/** 评价货代: the rating popup it shows. */
	private static View rate(Activity a) {
		a.findViewById(R.id.btn_parise).performClick();
		assertTrue(popup().isShowing());
		View content = popup().getContentView();
		// The popup's root layout params carry the window token it was attached to. Equality with
		// the activity's decor token means the popup opened over this screen.
		assertEquals("shown in this screen's window", a.getWindow().getDecorView().getWindowToken(),
				((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).token);
		return content;
	}

	private static PopupWindow popup() {
		// Returns the popup window Robolectric recorded as shown last, so callers get whichever
		// popup opened most recently.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The XListView under the activity whose rows come from the given adapter class. */
	private static XListView list(Activity a, Class<?> adapter) {
		return find(a.getWindow().getDecorView(), adapter);
	}

	/**
	 * Searches the view tree depth-first and returns the first XListView whose wrapped adapter is
	 * of the class, or null if none is found. The cast assumes every XListView it meets holds a
	 * HeaderViewListAdapter.
	 */
	private static XListView find(View v, Class<?> adapter) {
		if (v instanceof XListView && adapter.isInstance(((HeaderViewListAdapter) ((XListView) v).getAdapter()).getWrappedAdapter()))
			return (XListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				XListView x = find(((ViewGroup) v).getChildAt(i), adapter);
				if (x != null)
					return x;
			}
		return null;
	}

	/** The texts of each data row (header and footer rows excluded). */
	private static List<List<String>> rows(XListView list) {
		// Only the wrapped adapter is read, so header and footer rows never appear and index i is
		// data row i.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < a.getCount(); i++)
			out.add(Screens.texts(a.getView(i, null, list)));
		return out;
	}

	private static void waitRows(final XListView list, final int n) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The two extra rows are the header and footer, so waitRows(list, 10) waits for an
				// adapter count of 12.
				return list.getAdapter().getCount() == n + 2;
			}
		});
	}

	private static void waitFor(final XListView list, final String text) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matches the text anywhere in the joined row texts, so part of a cell is enough.
				return rows(list).toString().contains(text);
			}
		});
	}

	/** Taps the data row (0-based) whose texts contain the text, as the list delivers a tap (header row first). */
	private static void click(XListView list, String text) {
		List<List<String>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text)) {
				// Data row i sits at adapter position i + 1 behind the header. The first matching
				// row wins, and no match throws with the rows listed.
				list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, 0);
				return;
			}
		throw new AssertionError(text + " not in " + rows);
	}

	/** The 查看更多 footer row. */
	private static View footer(XListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pull(XListView list) {
		// Goes down at y 10, moves to 150, 300 and 450 in 20 ms steps, and lifts at 100 ms: a 440
		// px drag from the top. All events share one downTime, so they read as a single gesture.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 150, 300, 450 };
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, ys[3], 0));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(final String text) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares only the latest toast, so an earlier toast with matching text passes
				// immediately.
				return text.equals(toast());
			}
		});
	}

	/** The pallet as the app's screens carry it (the portal's JSON read into PalletData). */
	private static PalletData data(Portal portal, int id) {
		// Serialising the stored pallet and reading it back gives the PalletData shape the screens
		// expect as an extra.
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(portal.pallet(id)), PalletData.class);
	}

	/** Publishes a pallet from 上海 as the app's publish screens send it (multipart entrust_add); returns its id. */
	private static int publish(String to, String shipping, String shipment, int pictures) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		// The deadline is three days (3 × 86400000 ms) plus half an hour (1800000 ms) from now,
		// formatted as yyyy-MM-dd HH:mm:ss.
		String sid = DataManager.getUser().userssid, deadline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + 3 * 86400000L + 1800000L));
		// Shipment "1" with any shipping other than "2" sends containers 20GP and 40HQ, counted 2
		// and 1. Any other pair sends bulk cargo: 20 pieces, weight 1500, volume 3 and dimensions
		// 120|80|100.
		if (shipment.equals("1") && !shipping.equals("2"))
			RequestParameters.getInstance().PublishPallet(p, sid, "上海", to, shipping, shipment, "20GP|40HQ", "2030-03-01", "2030-03-20", deadline, "", "2|1");
		else
			RequestParameters.getInstance().PublishPalletother(p, sid, "上海", to, shipping, shipment, "20", "2030-03-01", "2030-03-20", deadline,
					"易碎品", "1500", "3", "120|80|100");
		String answer = post("entrust_add", p, pictures);
		// Pulls the digits of "datas" out of the JSON answer. Without that field the whole answer
		// is left in place and parseInt throws.
		return Integer.parseInt(answer.replaceAll(".*\"datas\":\"(\\d+)\".*", "$1"));
	}

	/** The owner chooses a forwarder's quote outside this screen (route=my, action=choose as the app sends it). */
	private static void choose(int pallet, String forwarder, String price) throws Exception {
		// A given price first stores a quote for that forwarder, so choose can also create the
		// quote it picks.
		if (price != null)
			Portal.start().quote(pallet, forwarder, price);
		HashMap<String, String> p = new HashMap<String, String>();
		RequestParameters.getInstance().ConfirmTrans(p, DataManager.getUser().userssid, String.valueOf(pallet), forwarder);
		post("my", p, 0);
	}

	private static String post(String route, Map<String, String> p, int pictures) throws Exception {
		// Using nanoTime makes it unlikely that the boundary occurs inside any part.
		String b = "----pallet" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : p.entrySet())
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		// Picture parts are named file1, file2 and so on. Each body is a few bytes starting with
		// the PNG signature, and i makes each one differ.
		for (int i = 1; i <= pictures; i++) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"goods" + i
					+ ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			body.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) i, '\r', '\n' });
		}
		// The closing boundary carries a trailing -- to end the multipart body.
		body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.freight-hub.example/mobile/index.php?route=" + route).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		c.getOutputStream().write(body.toByteArray());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads the answer byte by byte and decodes it as UTF-8 only at the end, so multi-byte
		// characters are not split.
		for (int n; (n = in.read()) >= 0;)
			out.write(n);
		String answer = out.toString("UTF-8");
		// Any answer without status code 200 fails here, showing the answer text.
		assertTrue(answer, answer.contains("\"statusCode\":200"));
		return answer;
	}
}
