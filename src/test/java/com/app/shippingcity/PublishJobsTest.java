package com.app.shippingcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import com.quavarel.R;
import com.quavarel.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
	private Portal portal;
	private Portal.User user;
	private MainActivity main;
	private View form;

	@Test
	public void seaFullContainerIsPublishedAndListed() throws Exception {
		openPublish();
		pickPort(R.id.tv_start_port, "宁", "宁波");
		pickPort(R.id.tv_end_port, "汉", "汉堡");
		dates(10, 20, 5);
		form.findViewById(R.id.btn_1).performClick();
		form.findViewById(R.id.btnNext).performClick();
		AddPalletActivity add = Screens.next(main);
		ListView boxes = (ListView) add.findViewById(R.id.list_box);
		row(boxes, 0).findViewById(R.id.btn_add).performClick();
		row(boxes, 0).findViewById(R.id.btn_add).performClick();
		row(boxes, 2).findViewById(R.id.btn_add).performClick();
		((EditText) add.findViewById(R.id.et_remarks)).setText("易碎品");
		add.findViewById(R.id.btnPublish).performClick();
		PublishSucessActivity done = Screens.next(waitStarted(add));
		Portal.Pallet p = portal.pallets(user.userid).get(0);
		assertEquals("宁波|汉堡|20GP,40HQ|2,1|易碎品", p.initiation + "|" + p.destination + "|" + join(p.boxtype) + "|" + join(p.number) + "|" + p.remarks);
		done.findViewById(R.id.liner_success).performClick();
		final MainActivity mine = Screens.next(done);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.texts(mine).contains("20GP*2、40HQ*1");
			}
		});
		List<String> shown = Screens.texts(mine);
		assertTrue(shown.toString(), shown.contains("宁波") && shown.contains("汉堡"));
	}

	// ---- helpers ----

	/** Home → 发布托盘 (logged in) → the publish tab of MainActivity. */
	private void openPublish() throws Exception {
		portal = Screens.portal();
		user = Screens.login(portal);
		MainGuideActivity home = Screens.start(MainGuideActivity.class, null);
		home.findViewById(R.id.liner_publish_pallet).performClick();
		main = Screens.next(home);
		focus(main);
		form = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
	}

	/** Types the beginning of a port and taps the suggestion. */
	private void pickPort(int id, String typed, String port) {
		final AutoCompleteTextView tv = (AutoCompleteTextView) form.findViewById(id);
		tv.requestFocus();
		tv.setText(typed);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tv.isPopupShowing();
			}
		});
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		ListView list = popup.getListView();
		int i = 0;
		while (!((TextView) list.getChildAt(i).findViewById(R.id.tv_text)).getText().toString().equals(port))
			i++;
		list.performItemClick(list.getChildAt(i), i, i);
		idle();
		assertEquals(port, tv.getText().toString());
	}

	/** Start, end and deadline dates, days from today, through the date dialog. */
	private void dates(int start, int end, int deadline) {
		pickDate(R.id.txt_start_time, start);
		pickDate(R.id.txt_end_time, end);
		pickDate(R.id.txt_delined_time, deadline);
	}

	private void pickDate(int id, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		form.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** As on a phone, the shown screen's window is visible and has the focus (Robolectric's setup gives neither). */
	private static void focus(Activity a) {
		ViewRootImpl root = a.getWindow().getDecorView().getViewRootImpl();
		root.dispatchAppVisibility(true);
		((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		idle();
	}

	private static View row(ListView list, int i) {
		idle();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static Activity waitStarted(final Activity from) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return from;
	}

	private static String join(List<String> l) {
		StringBuilder b = new StringBuilder();
		for (String s : l)
			b.append(b.length() > 0 ? "," : "").append(s);
		return b.toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
