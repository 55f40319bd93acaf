/*
 * Drives the pallet-publishing screens under Robolectric and checks both what they show and what
 * the Portal stores. Each test resets the Portal and logs in through Screens, opens the publish
 * tab from the home screen, fills it through the helpers below, and reads back pallets or common
 * routes by user id. The fields portal, user, main and form are set by openPublish or openTab, and
 * done is set by publish, so myPallets only works after publish. Portal answers are awaited with
 * Screens.waitFor, which idles the main looper until a condition holds. Screens.next builds the
 * activity the previous screen started, and returnResult hands a finished screen's result back to
 * its parent.
 */
package com.app.shippingcity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import com.app.shippingcity.image.ImagePagerActivity;
import com.app.shippingcity.list.fragment.PublishPalletData;
import com.app.shippingcity.pallet.list.PalletingDetailActivity;
import com.jalmebex.photo.SelectPhotoActivity;
import com.quavarel.R;
import com.quavarel.portal.Portal;
import com.shippingcity.photoUtils.localAlbum.bean.PhotoInfo;

/** Publishing pallets (发布托盘): the four jobs from the home screen, then the rules and refusals they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
	/**
	 * The Portal reset by openPublish or by the test itself; its pallets, files and common routes
	 * are what the assertions read.
	 */
	private Portal portal;
	/**
	 * The logged-in user; its userid keys every pallets and commonRoutes lookup.
	 */
	private Portal.User user;
	/**
	 * MainActivity reached from the home screen; next() and openRoutes take the screens it starts
	 * from here.
	 */
	private MainActivity main;
	/**
	 * Root view of the fragment tagged "tab1"; every publish-form field is found through it, and
	 * openTab replaces it with the new instance.
	 */
	private View form;

	@Test
	public void seaFullContainerIsPublishedAndListed() throws Exception {
		openPublish();
		pickPort(R.id.tv_start_port, "宁", "宁波");
		pickPort(R.id.tv_end_port, "汉", "汉堡");
		dates(10, 20, 5);
		form.findViewById(R.id.btn_1).performClick();
		form.findViewById(R.id.btnNext).performClick();
		// Sea freight with the btn_1 box choice leads to the container-count screen.
		AddPalletActivity add = Screens.next(main);
		ListView boxes = (ListView) add.findViewById(R.id.list_box);
		// Two taps on row 0 and one on row 2 give the counts 2 and 1; row 1 stays at zero and is
		// missing from the stored boxtype list.
		row(boxes, 0).findViewById(R.id.btn_add).performClick();
		row(boxes, 0).findViewById(R.id.btn_add).performClick();
		row(boxes, 2).findViewById(R.id.btn_add).performClick();
		assertEquals("2", text(row(boxes, 0), R.id.tv_mount));
		((EditText) add.findViewById(R.id.et_remarks)).setText("易碎品");
		Portal.Pallet p = publish(add, R.id.btnPublish);
		// Sea freight is stored as shipping_type 1, and the full-container choice as shipment_type
		// 1. Box types and counts are stored as parallel lists.
		assertEquals("宁波|汉堡|1|1|[20GP, 40HQ]|[2, 1]|易碎品", p.initiation + "|" + p.destination + "|" + p.shipping_type + "|"
				+ p.shipment_type + "|" + p.boxtype + "|" + p.number + "|" + p.remarks);
		// My pallets lists each box type with its count, joined by "、".
		myPallets("20GP*2、40HQ*1", "宁波", "汉堡");
	}

	@Test
	public void seaLclIsPublishedWithItsFigures() throws Exception {
		openPublish();
		pickPort(R.id.tv_start_port, "上", "上海");
		pickPort(R.id.tv_end_port, "新", "新加坡");
		dates(3, 12, 1);
		form.findViewById(R.id.btn_2).performClick();
		form.findViewById(R.id.btnNext).performClick();
		// With sea freight, btn_2 leads to the goods form rather than the container counts.
		ComfrigInforotherActivity sum = goods(Screens.<AddStuffingBoxActivity>next(main), "12", "800", "3.5", "120", "80", "100", "木箱包装");
		// The summary joins pieces, weight in kg and volume in 立方 with ";", then puts the
		// single-piece size as 120x80x100 on a new line.
		assertEquals("[海运, 上海, 新加坡, 件数:12;毛重:800kg;体积:3.5立方\n单件尺寸:120x80x100, 木箱包装]",
				texts(sum, R.id.txt_trans_type, R.id.txt_start_port, R.id.txt_end_port, R.id.txt_infor, R.id.txt_remarks));
		Portal.Pallet p = publish(sum, R.id.btnPublish);
		// This choice is stored as shipment_type 3. The three dimensions go into one size list in
		// length, width and height order.
		assertEquals("1|3|12|800|3.5|[120, 80, 100]|木箱包装", p.shipping_type + "|" + p.shipment_type + "|" + p.packages + "|"
				+ p.weight + "|" + p.volume + "|" + p.size + "|" + p.remarks);
		// The list row shows the same figures without units, and length, width and height as
		// separate entries.
		myPallets("件数:12;毛重:800;体积:3.5;长:120;宽:80;高:100;", "上海", "新加坡");
		// The Portal's sentInClear record must stay empty across the whole flow; its contents are
		// the failure message.
		assertTrue(portal.sentInClear().toString(), portal.sentInClear().isEmpty());
	}

	@Test
	public void landBulkIsPublishedWithItsFigures() throws Exception {
		openPublish();
		// Land mode hides the port auto-complete fields and uses the plain _land text fields for
		// start and end.
		mode(R.id.liner_land_layout);
		assertFalse(form.findViewById(R.id.tv_start_port).isShown());
		((EditText) form.findViewById(R.id.tv_start_port_land)).setText("苏州");
		((EditText) form.findViewById(R.id.tv_end_port_land)).setText("郑州");
		dates(2, 4, 1);
		assertEquals("散　货", text(form, R.id.btn_2));
		form.findViewById(R.id.btn_2).performClick();
		form.findViewById(R.id.btnNext).performClick();
		ComfrigInforotherActivity sum = goods(Screens.<AddStuffingBoxActivity>next(main), "40", "2000", "6", "", "", "", "");
		// With no size given, the summary line ends after the volume and its newline. Empty
		// remarks show as "无".
		assertEquals("[陆运, 苏州, 郑州, 件数:40;毛重:2000kg;体积:6立方\n, 无]",
				texts(sum, R.id.txt_trans_type, R.id.txt_start_port, R.id.txt_end_port, R.id.txt_infor, R.id.txt_remarks));
		Portal.Pallet p = publish(sum, R.id.btnPublish);
		// Land is shipping_type 3 and this goods choice is shipment_type 2. Blank dimensions give
		// an empty size list.
		assertEquals("苏州|郑州|3|2|40|2000|6|[]", p.initiation + "|" + p.destination + "|" + p.shipping_type + "|"
				+ p.shipment_type + "|" + p.packages + "|" + p.weight + "|" + p.volume + "|" + p.size);
		myPallets("件数:40;毛重:2000;体积:6;", "苏州", "郑州");
	}

	@Test
	public void airWithTwoPicturesUploadsThemAndTheDetailListsThem() throws Exception {
		openPublish();
		mode(R.id.liner_air_layout);
		pickPort(R.id.tv_start_port, "深", "深圳");
		pickPort(R.id.tv_end_port, "迪", "迪拜");
		dates(5, 6, 2);
		// Air mode asks for no box choice before 下一步.
		form.findViewById(R.id.btnNext).performClick();
		AddStuffingBoxActivity stuff = Screens.next(main);
		// Must run before the album opens, because the album lists pictures from the MediaStore
		// provider registered here.
		byte[][] photos = gallery("IMG_1.jpg", "IMG_2.jpg");
		ViewGroup thumbs = (ViewGroup) stuff.findViewById(R.id.lin_addimg);
		// Child 0 of lin_addimg is the add-picture tile that opens the source dialog.
		thumbs.getChildAt(0).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
		SelectPhotoActivity album = Screens.next(stuff);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The counter shows 2 chosen out of a limit of 4.
		assertEquals("完成(2/4)", text(album, R.id.btnright));
		album.findViewById(R.id.btnright).performClick();
		returnResult(album, stuff);
		// Three children: the two returned thumbnails plus the add tile.
		assertEquals(3, thumbs.getChildCount());
		ComfrigInforotherActivity sum = goods(stuff, "2", "30", "0.2", "", "", "", "样品");
		assertEquals(2, ((ViewGroup) sum.findViewById(R.id.lin_addimg)).getChildCount());
		Portal.Pallet p = publish(sum, R.id.btnPublish);
		assertEquals("2|2", p.shipping_type + "|" + p.picture_path.size());
		for (int i = 0; i < 2; i++)
			assertArrayEquals(photos[i], portal.file(p.picture_path.get(i)));
		MainActivity mine = myPallets("件数:2;毛重:30;体积:0.2;", "深圳", "迪拜");
		ListView list = (ListView) mine.findViewById(R.id.xListView);
		// The row at position 1 is the pallet just published; its detail screen must list both
		// stored picture paths in upload order.
		list.performItemClick(row(list, 1), 1, 0);
		PalletingDetailActivity detail = Screens.next(mine);
		AdapterView<?> shown = (AdapterView<?>) detail.findViewById(R.id.gv_addPhoto);
		assertEquals(p.picture_path, Arrays.asList(shown.getAdapter().getItem(0), shown.getAdapter().getItem(1)));
		assertEquals(2, shown.getAdapter().getCount());
	}

	@Test
	public void commonRouteIsAddedPickedAndSwipedAway() throws Exception {
		openPublish();
		SelectCommonActivity routes = openRoutes();
		// A null route waits for the no-data view, so the list starts empty.
		routeList(routes, null);
		returnResult(addRoute(routes, "上海", "洛杉矶"), routes);
		ListView list = routeList(routes, "上海 → 洛杉矶");
		// Routes added while sea is the mode are stored under "1" as "start|end".
		assertEquals(Collections.singletonList("上海|洛杉矶"), portal.commonRoutes(user.userid, "1"));
		list.performItemClick(row(list, 0), 0, 0);
		// Picking a route finishes the list screen; its result fills the start and end port
		// fields.
		returnResult(routes, main);
		assertEquals("上海 洛杉矶", text(form, R.id.tv_start_port) + " " + text(form, R.id.tv_end_port));

		SelectCommonActivity again = openRoutes();
		list = routeList(again, "上海 → 洛杉矶");
		// The left swipe slides the row open to show its action buttons. The row's second child
		// holds the delete button first.
		ViewGroup row = (ViewGroup) swipeLeft(list, 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // 删除
		assertEquals(0, list.getCount());
		routeList(again, null);
		// Deleting from the list also removes the route on the Portal.
		assertTrue(portal.commonRoutes(user.userid, "1").isEmpty());
		assertTrue(portal.sentInClear().toString(), portal.sentInClear().isEmpty());
	}

	// ---- rules and refusals ----

	@Test
	public void firstRunSuggestsPortsTypedBeforeTheyArrived() throws Exception {
		portal = Screens.portal();
		user = Screens.login(portal);
		// A paused executor holds every AsyncTask until runAll. Typing therefore happens before
		// the port lists have loaded.
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held); // the port lists are still on their way
		try {
			openTab();
			AutoCompleteTextView start = (AutoCompleteTextView) form.findViewById(R.id.tv_start_port);
			start.requestFocus();
			start.setText("青");
			idle();
			// No suggestions appear while the lists are held.
			assertFalse(start.isPopupShowing());
			held.runAll();
		} finally {
			// Restored in finally so later tests run AsyncTasks on the normal executor even if an
			// assertion fails.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// Once the lists arrive, the text typed earlier gets its suggestion without being typed
		// again.
		suggested(R.id.tv_start_port, "青岛");
		pickPort(R.id.tv_end_port, "鹿", "鹿特丹");
		openTab(); // read back from the cache
		pickPort(R.id.tv_start_port, "大", "大连");
		pickPort(R.id.tv_end_port, "釜", "釜山");
	}

	@Test
	public void nextStopsOnEachMissingField() throws Exception {
		openPublish();
		// Each press of 下一步 reports only the first missing field, in the order start port, end
		// port, ship dates, quote deadline, box type.
		next("起始港不能为空!");
		((EditText) form.findViewById(R.id.tv_start_port)).setText("上海");
		next("目的港不能为空!");
		((EditText) form.findViewById(R.id.tv_end_port)).setText("汉堡");
		next("请先输入走运日期!");
		pickDate(R.id.txt_start_time, 3);
		pickDate(R.id.txt_end_time, 8);
		next("请先输入报价截止日期!");
		pickDate(R.id.txt_delined_time, 1);
		next("请先选择箱型!");
		form.findViewById(R.id.btn_1).performClick(); // 整箱, which land freight has not
		mode(R.id.liner_land_layout);
		// Land messages end in a full-width "！", unlike the sea ones.
		next("起始地不能为空！");
		((EditText) form.findViewById(R.id.tv_start_port_land)).setText("苏州");
		next("目的地不能为空！");
		((EditText) form.findViewById(R.id.tv_end_port_land)).setText("郑州");
		// Switching to land makes the box type required again, even though 整箱 was chosen under
		// sea.
		next("请先选择箱型!");
	}

	@Test
	public void dateDialogKeepsTheDatesInOrder() throws Exception {
		openPublish();
		// Without a start date, the end and deadline fields refuse with a toast and open no
		// dialog.
		noDialog(R.id.txt_end_time, "请先设置开始日期!");
		noDialog(R.id.txt_delined_time, "请先设置走运日期!");
		// Yesterday is refused as a start date and the label keeps its placeholder text.
		refused(R.id.txt_start_time, -1, "开始时间不能小于当前时间", "开始日期");
		pickDate(R.id.txt_start_time, 5);
		// The start date is day 5, so day 4 is refused as an end date.
		refused(R.id.txt_end_time, 4, "结束日期不能小于开始日期", "结束日期");
		pickDate(R.id.txt_end_time, 9);
		// Deadline day 6 falls after start day 5 and is refused; day 0, today, is refused too; day
		// 4 is accepted.
		refused(R.id.txt_delined_time, 6, "报价截止日期不能大于走运日期!", "报价截止日期");
		refused(R.id.txt_delined_time, 0, "报价截止日期不能小于当前日期", "报价截止日期");
		pickDate(R.id.txt_delined_time, 4);
	}

	@Test
	public void containersAndGoodsNeedTheirFigures() throws Exception {
		portal = Screens.portal();
		user = Screens.login(portal);
		// Starts the second step directly with the intent the publish form would hand over,
		// skipping the first form.
		AddPalletActivity add = Screens.start(AddPalletActivity.class, step("海运", "整　箱"));
		ListView boxes = (ListView) add.findViewById(R.id.list_box);
		row(boxes, 1).findViewById(R.id.btn_reduce).performClick();
		// After a reduce, row 1 reads 0, and publishing with no containers is refused.
		assertEquals("0", text(row(boxes, 1), R.id.tv_mount));
		add.findViewById(R.id.btnPublish).performClick();
		assertEquals("请先选择集装箱数量!", ShadowToast.getTextOfLatestToast());
		AddStuffingBoxActivity stuff = Screens.start(AddStuffingBoxActivity.class, step("海运", "拼　箱"));
		// Each row holds seven form values followed by the expected toast; fill reads only the
		// first seven. Row 1 lacks the volume; row 2 gives length and height but no width.
		String[][] bad = { { "5", "100", "", "", "", "", "", "请填写件数、毛重和体积!" }, { "5", "100", "1", "10", "", "10", "", "请填写完整的单件尺寸!" } };
		for (String[] b : bad) {
			fill(stuff, b);
			stuff.findViewById(R.id.btnNext).performClick();
			assertEquals(b[7], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(stuff).getNextStartedActivity());
		// None of the refusals stored a pallet.
		assertTrue(portal.pallets(user.userid).isEmpty());
	}

	@Test
	public void refusedPublishShowsThePortalsMessage() throws Exception {
		portal = Screens.portal();
		user = Screens.login(portal);
		AddPalletActivity add = Screens.start(AddPalletActivity.class, step("海运", "整　箱"));
		row((ListView) add.findViewById(R.id.list_box), 1).findViewById(R.id.btn_add).performClick();
		ComfrigInforotherActivity sum = goods(Screens.start(AddStuffingBoxActivity.class, step("海运", "拼　箱")), "12", "800", "3.5", "", "", "", "");
		// Reset drops the session the app holds, so the next publish request is answered with the
		// login message.
		portal.reset(); // the session is gone on the portal
		add.findViewById(R.id.btnPublish).performClick();
		waitToast("请先登录");
		assertNull(shadowOf(add).getNextStartedActivity());
		ShadowToast.reset();
		sum.findViewById(R.id.btnPublish).performClick();
		waitToast("请先登录");
		// The progress dialog is dismissed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(sum).getNextStartedActivity());
	}

	@Test
	public void routesBelongToTheirModeAndRefuseDoubles() throws Exception {
		openPublish();
		mode(R.id.liner_land_layout);
		SelectCommonActivity routes = openRoutes();
		// An empty start place is refused before any screen change.
		addRoute(routes, "", "郑州");
		assertEquals("请填写起止地点", ShadowToast.getTextOfLatestToast());
		returnResult(addRoute(routes, "苏州", "郑州"), routes);
		// A second, identical route is refused by the Portal and the add screen stays open.
		AddNewRouteActivity twice = addRoute(routes, "苏州", "郑州");
		waitToast("该航线已存在");
		assertFalse(twice.isFinishing());
		ListView list = routeList(routes, "苏州 → 郑州");
		list.performItemClick(row(list, 0), 0, 0);
		returnResult(routes, main);
		// A route picked in land mode fills the _land fields.
		assertEquals("苏州 郑州", text(form, R.id.tv_start_port_land) + " " + text(form, R.id.tv_end_port_land));
		mode(R.id.liner_air_layout);
		// Routes are kept per mode: the air list is empty, and the land route is stored under "3".
		assertEquals(0, routeList(openRoutes(), null).getCount());
		assertEquals(Collections.singletonList("苏州|郑州"), portal.commonRoutes(user.userid, "3"));
		portal.reset(); // the session is gone on the portal
		// Loading the routes after the session is gone shows the login toast and closes the
		// progress dialog.
		openRoutes();
		waitToast("请先登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void photoViewerDeletesUntilNoPhotoIsLeft() throws Exception {
		// A viewer given one photo, and one started with no extras at all.
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>(Arrays.asList(new PhotoInfo("/sdcard/DCIM/IMG_1.jpg")));
		ImagePagerActivity one = Screens.start(ImagePagerActivity.class, new Intent().putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, photos));
		ImagePagerActivity none = Screens.start(ImagePagerActivity.class, null);
		// Two deletes on the one-photo viewer, the second on an empty list, and one delete on the
		// viewer with no list must all go through the confirm dialog without failing.
		for (ImagePagerActivity viewer : Arrays.asList(one, one, none)) {
			viewer.findViewById(R.id.del_image).performClick();
			assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除照片"));
			idle();
		}
		one.findViewById(R.id.ll_back).performClick();
		// Back returns the remaining photo list, now empty, under "image_back".
		assertEquals(0, ((ArrayList<?>) shadowOf(one).getResultIntent().getSerializableExtra("image_back")).size());
	}

	// ---- helpers ----

	/** Home → 发布托盘 (logged in) → the publish tab of MainActivity. */
	private void openPublish() throws Exception {
		portal = Screens.portal();
		user = Screens.login(portal);
		openTab();
	}

	private void openTab() throws Exception {
		MainGuideActivity home = Screens.start(MainGuideActivity.class, null);
		home.findViewById(R.id.liner_publish_pallet).performClick();
		main = Screens.next(home);
		// Must follow Screens.next, because the port suggestion popup needs a visible, focused
		// window.
		shown(main);
		// form is looked up again after each openTab, since each visit builds a new fragment.
		form = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
	}

	/** As on a phone, the shown screen's window is visible and has the focus (Robolectric's setup gives neither). */
	private static void shown(Activity a) {
		ViewRootImpl root = a.getWindow().getDecorView().getViewRootImpl();
		root.dispatchAppVisibility(true);
		((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		idle();
	}

	/** 运输方式 → one of the action sheet's modes. */
	private void mode(int item) {
		form.findViewById(R.id.liner_Transport).performClick();
		// liner_Transport opens a popup; the mode is chosen by clicking the view with that id in
		// its content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		idle();
	}

	/** Types the beginning of a port and taps the suggestion. */
	private void pickPort(int id, String typed, String port) {
		AutoCompleteTextView tv = (AutoCompleteTextView) form.findViewById(id);
		tv.requestFocus();
		tv.setText(typed);
		// Waits until the typed prefix has produced a popup containing the port.
		ListView list = suggested(id, port);
		// Clicks every visible suggestion whose tv_text matches; if none matches, the assertion
		// below fails.
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.tv_text).equals(port))
				list.performItemClick(list.getChildAt(i), i, i);
		idle();
		assertEquals(port, tv.getText().toString());
	}

	/** Waits for the suggestion list under the field to show the port. */
	private ListView suggested(int id, final String port) {
		final AutoCompleteTextView tv = (AutoCompleteTextView) form.findViewById(id);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The popup must be showing and its list must already include the port's text,
				// since suggestions arrive asynchronously.
				return tv.isPopupShowing() && Screens.texts(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).contains(port);
			}
		});
		return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
	}

	/** Start, end and deadline dates, days from today, through the date dialog. */
	private void dates(int start, int end, int deadline) {
		pickDate(R.id.txt_start_time, start);
		pickDate(R.id.txt_end_time, end);
		pickDate(R.id.txt_delined_time, deadline);
	}

	/**
	 * Returns the chosen date as year-month-day, with Calendar's zero-based month raised by one
	 * and no zero padding.
	 */
	private String pickDate(int id, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A new dialog must have opened, so a stale dialog left from an earlier pick cannot be
		// driven by mistake.
		assertTrue(d != before);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	private void refused(int id, int days, String message, String stays) {
		// Cleared first, so a toast left from an earlier step cannot satisfy the check.
		ShadowToast.reset();
		pickDate(id, days);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// A refused date leaves the label showing its placeholder, given as stays.
		assertEquals(stays, text(form, id));
	}

	private void noDialog(int id, String message) {
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(id).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// Comparing identity shows that no new dialog was created.
		assertTrue(ShadowDialog.getLatestDialog() == before);
	}

	private void next(String message) {
		ShadowToast.reset();
		form.findViewById(R.id.btnNext).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// A refusal must not start the next screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The goods form: pieces, weight, volume, length, width, height, remarks; then 下一步 to the summary. */
	private static ComfrigInforotherActivity goods(AddStuffingBoxActivity stuff, String... v) throws Exception {
		fill(stuff, v);
		stuff.findViewById(R.id.btnNext).performClick();
		return Screens.next(stuff);
	}

	private static void fill(Activity a, String[] v) {
		// The index of each id is its place in the values: pieces, weight, volume, length, width,
		// height, remarks. v needs at least seven entries.
		int[] ids = { R.id.et_packages, R.id.et_weight, R.id.et_volume, R.id.et_length, R.id.et_width, R.id.et_height, R.id.et_remarks };
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(v[i]);
	}

	/** What the publish form hands to the second step. */
	private static Intent step(String mode, String box) {
		ArrayList<PublishPalletData> d = new ArrayList<PublishPalletData>();
		// A fixed Shanghai-to-Hamburg entry in the given mode and box type, with dates well ahead
		// of today.
		d.add(new PublishPalletData(mode, "上海", "汉堡", "2099-1-10", "2099-1-20", "2099-1-5", box));
		return new Intent().putExtra("publishinfor", d);
	}

	/** Taps 发布, waits for the success screen and returns the pallet as the portal keeps it. */
	private Portal.Pallet publish(final Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place so Screens.next can take it below.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		done = Screens.next(a);
		assertTrue(done instanceof PublishSucessActivity);
		List<Portal.Pallet> mine = portal.pallets(user.userid);
		// Exactly one pallet is expected, which holds because each test resets the Portal and
		// publishes once.
		assertEquals(1, mine.size());
		return mine.get(0);
	}

	/**
	 * The success screen from the last publish; myPallets starts from it.
	 */
	private Activity done;

	/** From the success screen to my pallets, which shows the pallet. */
	private MainActivity myPallets(final String... shown) throws Exception {
		done.findViewById(R.id.liner_success).performClick();
		final MainActivity mine = Screens.next(done);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until every given string appears among the list's visible texts, in any
				// order.
				return Screens.texts(mine.findViewById(R.id.xListView)).containsAll(Arrays.asList(shown));
			}
		});
		return mine;
	}

	private SelectCommonActivity openRoutes() throws Exception {
		form.findViewById(R.id.liner_common_layout).performClick();
		return Screens.next(main);
	}

	/** The routes list once it shows the route (null: once it shows none). */
	private static ListView routeList(final SelectCommonActivity routes, final String route) {
		final ListView list = (ListView) routes.findViewById(R.id.swipelist);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// null waits for the no-data view instead of a route's text.
				return route == null ? routes.findViewById(R.id.rel_no_data).isShown() : Screens.texts(list).contains(route);
			}
		});
		return list;
	}

	private static AddNewRouteActivity addRoute(SelectCommonActivity routes, String start, String end) throws Exception {
		routes.findViewById(R.id.liner_add_route).performClick();
		AddNewRouteActivity add = Screens.next(routes);
		((EditText) add.findViewById(R.id.et_start)).setText(start);
		((EditText) add.findViewById(R.id.et_end)).setText(end);
		add.findViewById(R.id.btnSubmit).performClick();
		return add;
	}

	/** A finger's left swipe over a row; returns the row. */
	private static View swipeLeft(ListView list, int i) {
		View row = row(list, i);
		// The finger starts 10 px from the list's right edge at the row's middle. Ten moves of 25
		// px, 16 ms apart, then lift at 250 px left after 176 ms.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int s = 1; s <= 10; s++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 16, MotionEvent.ACTION_MOVE, x - s * 25, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x - 250, y, 0));
		idle();
		// A row scrolled open shows that the swipe was taken as a horizontal slide.
		assertTrue(row.getScrollX() > 0);
		return row;
	}

	/** The finished screen's result goes back to the one that started it. */
	private static void returnResult(final Activity child, Activity parent) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		// Screens.start builds each activity on its own, so the result code and intent are
		// delivered to the parent by hand.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Two pictures in the phone's gallery (MediaStore); returns their bytes. */
	private static byte[][] gallery(String... names) throws Exception {
		final String[] paths = new String[names.length];
		byte[][] data = new byte[names.length][];
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			// Each file's bytes are "picture " plus its name in UTF-8, so the uploads can be
			// compared with what was written.
			data[i] = ("picture " + names[i]).getBytes("UTF-8");
			FileOutputStream out = new FileOutputStream(f);
			out.write(data[i]);
			out.close();
			paths[i] = f.getPath();
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The query ignores the uri, selection and order and returns every path. Each row
				// carries one value, so the projection must have one column.
				MatrixCursor c = new MatrixCursor(projection);
				for (String path : paths)
					c.addRow(new Object[] { path });
				return c;
			}

			public String getType(Uri uri) {
				return "image/jpeg";
			}

			public Uri insert(Uri uri, ContentValues values) {
				throw new UnsupportedOperationException();
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		return data;
	}

	private static boolean clickText(View v, String text) {
		// Depth-first: clicks the first TextView whose trimmed text matches and reports whether
		// any was found.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static void waitToast(final String message) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static View row(ListView list, int i) {
		// Idles first so the list has laid out its rows.
		idle();
		// Maps an adapter position to a child index by subtracting the first visible position.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String texts(Activity a, int... ids) {
		List<String> l = new ArrayList<String>();
		for (int id : ids)
			l.add(text(a, id));
		// List.toString gives "[a, b]", the form the tests compare against.
		return l.toString();
	}

	private static void idle() {
		// Runs every task queued on the main looper now, without waiting for Portal answers.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
