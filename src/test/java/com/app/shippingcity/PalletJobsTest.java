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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.app.shippingcity.list.adapter.MyPalletingAdapter;
import com.app.shippingcity.list.adapter.PalletingHistoryAdapter;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.xlist.XListView;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** Issue 9: the my-pallet jobs (lists, detail, quotes, choose, cancel, traded pallet) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PalletJobsTest {

	@Test
	public void listsFromHomeAreNewestFirstPagedAndRefreshed() throws Exception {
		long T0 = System.currentTimeMillis();
		Screens.login(Screens.portal());
		System.out.println("T login " + (System.currentTimeMillis() - T0));
		for (int i = 1; i <= 12; i++)
			publish("港" + i, "1", "1", 0);
		System.out.println("T published " + (System.currentTimeMillis() - T0));
		MainActivity main = fromHome();
		System.out.println("T home " + (System.currentTimeMillis() - T0));
		XListView ing = list(main, MyPalletingAdapter.class);
		waitRows(ing, 10);
		assertEquals("港12", rows(ing).get(0).get(2));
		assertEquals("港3", rows(ing).get(9).get(2));
		assertEquals("[上海,  → , 港7, 海运, 2030-03-01,  至 , 2030-03-20, 20GP*2、40HQ*1, 0, 家报价, 剩余时间, 3天0小时]", rows(ing).get(5).toString());
		View more = footer(ing);
		more.performClick();
		waitRows(ing, 12);
		assertEquals("港1", rows(ing).get(11).get(2));
		assertFalse("no page after totalPages", footer(ing).hasOnClickListeners());
		assertTrue(Screens.texts((View) list(main, PalletingHistoryAdapter.class).getParent()).contains("暂无历史托盘"));
		publish("港13", "1", "1", 0);
		pull(ing);
		waitFor(ing, "港13");
		assertEquals(10, rows(ing).size());
		assertTrue(footer(ing).hasOnClickListeners());
		System.out.println("T end " + (System.currentTimeMillis() - T0));
	}

	// ---- helpers ----

	/** 我的托盘 on the launcher screen: the home's MainFrament2 tab with its two lists. */
	private static MainActivity fromHome() throws Exception {
		MainGuideActivity home = Screens.start(MainGuideActivity.class, null);
		home.findViewById(R.id.liner_my_pallet).performClick();
		final MainActivity main = Screens.next(home);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(main, MyPalletingAdapter.class) != null && list(main, PalletingHistoryAdapter.class) != null;
			}
		});
		return main;
	}

	/** The XListView under the activity whose rows come from the given adapter class. */
	private static XListView list(Activity a, Class<?> adapter) {
		return find(a.getWindow().getDecorView(), adapter);
	}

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
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < a.getCount(); i++)
			out.add(Screens.texts(a.getView(i, null, list)));
		return out;
	}

	private static void waitRows(final XListView list, final int n) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n + 2;
			}
		});
	}

	private static void waitFor(final XListView list, final String text) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).toString().contains(text);
			}
		});
	}

	/** Taps the data row (0-based) whose texts contain the text, as the list delivers a tap (header row first). */
	private static void click(XListView list, String text) {
		List<List<String>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text)) {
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
				return text.equals(toast());
			}
		});
	}

	/** Publishes a pallet from 上海 as the app's publish screens send it (multipart entrust_add); returns its id. */
	private static int publish(String to, String shipping, String shipment, int pictures) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		String sid = DataManager.getUser().userssid, deadline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + 3 * 86400000L + 1800000L));
		if (shipment.equals("1") && !shipping.equals("2"))
			RequestParameters.getInstance().PublishPallet(p, sid, "上海", to, shipping, shipment, "20GP|40HQ", "2030-03-01", "2030-03-20", deadline, "", "2|1");
		else
			RequestParameters.getInstance().PublishPalletother(p, sid, "上海", to, shipping, shipment, "20", "2030-03-01", "2030-03-20", deadline,
					"易碎品", "1500", "3", "120|80|100");
		String answer = post("entrust_add", p, pictures);
		return Integer.parseInt(answer.replaceAll(".*\"datas\":\"(\\d+)\".*", "$1"));
	}

	/** The owner chooses a forwarder's quote outside this screen (route=my, action=choose as the app sends it). */
	private static void choose(int pallet, String forwarder) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		RequestParameters.getInstance().ConfirmTrans(p, DataManager.getUser().userssid, String.valueOf(pallet), forwarder);
		post("my", p, 0);
	}

	private static String post(String route, Map<String, String> p, int pictures) throws Exception {
		String b = "----pallet" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : p.entrySet())
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		for (int i = 1; i <= pictures; i++) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"goods" + i
					+ ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			body.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) i, '\r', '\n' });
		}
		body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.freight-hub.example/mobile/index.php?route=" + route).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		c.getOutputStream().write(body.toByteArray());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0;)
			out.write(n);
		String answer = out.toString("UTF-8");
		assertTrue(answer, answer.contains("\"statusCode\":200"));
		return answer;
	}
}
