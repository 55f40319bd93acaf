package com.app.shippingcity;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.app.shippingcity.user.LoginActiviy;
import com.app.shippingcity.utils.DataManager;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** Test helpers: the portal stand-in, waiting for answers, reading and driving screens. */
public class Screens {

	/** Starts the portal stand-in (once per JVM) with its state back at the seed. */
	public static Portal portal() {
		Portal p = Portal.start();
		p.reset();
		DataManager.setUser(null);
		return p;
	}

	/** A user known to the portal, logged in through the login screen as a person would. */
	public static Portal.User login(Portal portal) {
		Portal.User u = portal.addUser("13800138000", "123456", "张三", "上海测试贸易公司");
		LoginActiviy login = start(LoginActiviy.class, null);
		((EditText) login.findViewById(R.id.etUserId)).setText(u.mobile);
		((EditText) login.findViewById(R.id.etPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DataManager.isLogin();
			}
		});
		return u;
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		c.setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** The next activity the given one started, created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null)
			throw new AssertionError("no activity started");
		return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** Every text shown under the view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
