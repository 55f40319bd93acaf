/*
 * Robolectric tests that walk the account flows starting from the home screen. They cover logging
 * in, registering with an inviter, resetting a forgotten password, the user panel and its entries,
 * editing the profile, changing the password or phone, and logging out. Each test creates users on
 * the Portal from Screens.portal and drives screens by typing into fields and clicking. It reads
 * each request's answer from the toast the screen shows, and Screens.next gives the activity that
 * a click started.
 */
package com.app.shippingcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.app.shippingcity.personal.information.PhoneModificationActivity;
import com.app.shippingcity.setting.PersonallyActivity;
import com.app.shippingcity.user.LoginActiviy;
import com.app.shippingcity.user.PersonInforActivity;
import com.app.shippingcity.utils.DataManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** The account jobs from the app's start, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Phone number of the user most tests create and log in with.
	 */
	static final String MOBILE = "13800138000";

	@Test
	public void logInFromHomeKeepsUserAfterRestart() throws Exception {
		Portal.User u = Screens.portal().addUser(MOBILE, "123456", "张三", "上海测试贸易公司");
		JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", null, null);
		MainGuideActivity home = Screens.start(MainGuideActivity.class, null);
		LoginActiviy login = open(home, R.id.rel_user_layout);
		assertEquals("登录成功！", login(login, MOBILE, "123456"));
		assertTrue(login.isFinishing());
		assertEquals(u.userid, DataManager.getUser().userid);
		// Logging in also sets the push alias to the user's id.
		assertEquals(u.userid, JPushInterface.getAlias(login));
		// After this, the user must come back from what the app keeps, not from memory.
		restart();
		assertEquals(u.userid, DataManager.getUser().userid);
		final PersonInforActivity panel = open(home, R.id.rel_user_layout);
		// The panel fills in after its own request, so the test waits for it.
		Screens.waitFor(() -> Screens.texts(panel).contains("张三"));
	}

	@Test
	public void registerFromHomeThenLogIn() throws Exception {
		Portal portal = Screens.portal();
		Portal.User inviter = portal.addUser(MOBILE, "123456", "张三", "上海测试贸易公司");
		Activity regist = open(open(Screens.start(MainGuideActivity.class, null), R.id.rel_user_layout), R.id.tvregistuser);
		type(regist, R.id.etPhone, "13700137000");
		assertEquals("发送成功", answer(regist, R.id.btnSendSms));
		// The verification code is read from the portal's record of the last code sent to that
		// number.
		type(regist, R.id.etCheckCode, portal.lastCode("13700137000"));
		regist.findViewById(R.id.btnRegist).performClick();
		// Registering closes this screen before the next step opens, so the test waits for it to
		// finish first.
		Screens.waitFor(() -> regist.isFinishing());
		Activity perfect = Screens.next(regist);
		type(perfect, R.id.etPasswords, "abcde1");
		type(perfect, R.id.etComPasswords, "abcde1");
		type(perfect, R.id.etName, "李四");
		type(perfect, R.id.etCompany, "宁波李氏外贸");
		type(perfect, R.id.et_recommended, MOBILE);
		assertEquals("注册成功，请登录", answer(perfect, R.id.btnCommit));
		assertTrue(perfect.isFinishing());
		Portal.User u = portal.user("13700137000");
		assertEquals("李四", u.truename);
		assertEquals("宁波李氏外贸", u.company);
		assertEquals(15, portal.user(inviter.userid).credit);// 10 on register + 5 for the invite
		assertTrue(portal.sentInClear().isEmpty());
		assertEquals("登录成功！", login(Screens.start(LoginActiviy.class, null), "13700137000", "abcde1"));
		assertEquals(u.userid, DataManager.getUser().userid);
	}

	@Test
	public void forgotPasswordFromHomeReplacesIt() throws Exception {
		Portal portal = Screens.portal();
		portal.addUser(MOBILE, "123456", "张三", "上海测试贸易公司");
		Activity forget = open(open(Screens.start(MainGuideActivity.class, null), R.id.rel_user_layout), R.id.tvForgetPassword);
		type(forget, R.id.etPhone, MOBILE);
		assertEquals("验证码已发送", answer(forget, R.id.btnSendSms));
		type(forget, R.id.etCheckCode, portal.lastCode(MOBILE));
		type(forget, R.id.etPassword, "newpass");
		type(forget, R.id.etComPassword, "newpass");
		assertEquals("密码修改成功", answer(forget, R.id.btnSubmit));
		assertTrue(forget.isFinishing());
		// The old password is refused, and no one stays signed in.
		assertEquals("密码错误", login(Screens.start(LoginActiviy.class, null), MOBILE, "123456"));
		assertFalse(DataManager.isLogin());
		assertEquals("登录成功！", login(Screens.start(LoginActiviy.class, null), MOBILE, "newpass"));
	}

	@Test
	public void userPanelShowsUserinfoAndOpensEachEntry() throws Exception {
		Portal portal = Screens.portal();
		Portal.User u = Screens.login(portal);
		u.avatar = Portal.FILE_HOST + "/file/avatar.png";
		// The test expects this vtruename value to show the verified label checked below.
		u.vtruename = "3";
		final PersonInforActivity panel = open(Screens.start(MainGuideActivity.class, null), R.id.rel_user_layout);
		Screens.waitFor(() -> Screens.texts(panel).contains("张三"));
		assertTrue(Screens.texts(panel).contains("已认证"));
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((android.widget.ImageView) panel.findViewById(R.id.img_avator)).startsWith(u.avatar));
		int[] entries = { R.id.lienr_user_infor, R.id.liner_my_score, R.id.lier_my_attention, R.id.lienr_invite_friends, R.id.liner_setting_layout };
		String[] screens = { "setting.PersonallyActivity", "user.MyScoreActivity", "user.MyAttentionActivity", "user.RecommendFriendsActivity", "setting.SettingActivity" };
		for (int i = 0; i < entries.length; i++) {
			// A fresh panel is opened each round, because opening an entry finishes the panel.
			PersonInforActivity p = Screens.start(PersonInforActivity.class, null);
			assertTrue(Screens.texts(p).contains("已认证"));// built from the kept profile
			Activity screen = open(p, entries[i]);
			assertEquals("com.app.shippingcity." + screens[i], screen.getClass().getName());
			assertTrue(p.isFinishing());
		}
	}

	@Test
	public void profileChangesAddressAndName() throws Exception {
		Portal portal = Screens.portal();
		Portal.User u = Screens.login(portal);
		PersonallyActivity profile = profile();
		assertTrue(Screens.texts(profile).contains(MOBILE));
		edit(profile, R.id.rel_address, R.id.etAddress, "上海市浦东新区世纪大道1号", "修改成功！");
		edit(profile, R.id.rel_name, R.id.etName, "张三丰", "修改成功");
		// Both new values show on the profile without a reload, because edit hands each result
		// back to it.
		assertTrue(Screens.texts(profile).containsAll(java.util.Arrays.asList("上海市浦东新区世纪大道1号", "张三丰")));
		assertEquals("上海市浦东新区世纪大道1号", portal.user(u.userid).com_address);
		assertEquals("张三丰", portal.user(u.userid).truename);
		assertTrue(portal.sentInClear().isEmpty());
	}

	@Test
	public void changePasswordLogsOut() throws Exception {
		Portal portal = Screens.portal();
		Portal.User u = Screens.login(portal);
		Activity change = open(profile(), R.id.rel_password);
		type(change, R.id.etPasswordold, "123456");
		type(change, R.id.etnewPassword, "654321");
		type(change, R.id.etComfrig, "654321");
		assertEquals("密码修改成功，请重新登录", answer(change, R.id.btn_ok));
		assertTrue(portal.sentInClear().isEmpty());
		assertFalse(DataManager.isLogin());
		LoginActiviy login = Screens.next(change);
		assertEquals("密码错误", login(login, MOBILE, "123456"));
		assertEquals("登录成功！", login(login, MOBILE, "654321"));
		u.truename = "张三丰";// changed meanwhile: the panel asks again, the old profile is not kept
		final PersonInforActivity panel = Screens.start(PersonInforActivity.class, null);
		Screens.waitFor(() -> Screens.texts(panel).contains("张三丰"));
	}

	@Test
	public void changePhoneShowsWholeNumberAndLogsOut() throws Exception {
		Portal portal = Screens.portal();
		Portal.User u = Screens.login(portal);
		final PhoneModificationActivity change = open(profile(), R.id.rel_phone);
		// The phone screen opens with the whole current number.
		assertEquals(MOBILE, text(change, R.id.etPhone));
		change.findViewById(R.id.img_del).performClick();
		type(change, R.id.etPhone, "13900139000");
		assertEquals("发送成功", answer(change, R.id.btnSendSms));
		type(change, R.id.etCheckCode, portal.lastCode("13900139000"));
		change.findViewById(R.id.btnModify).performClick();
		Screens.waitFor(() -> change.findViewById(R.id.lienr_modify_sucess).getVisibility() == View.VISIBLE);
		// The new number is shown in 3-4-4 groups.
		assertEquals("139-0013-9000", text(change, R.id.txt_newphone));
		assertEquals("13900139000", portal.user(u.userid).mobile);
		assertTrue(portal.sentInClear().isEmpty());
		// Advances the main looper by three seconds so the delayed logout and close run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(DataManager.isLogin());
		assertTrue(change.isFinishing());
		assertEquals("登录成功！", login(Screens.next(change), "13900139000", "123456"));
		assertTrue(Screens.texts(profile()).contains("13900139000"));
	}

	@Test
	public void logOutFromSettingsThenEntriesAskForLogin() throws Exception {
		Screens.login(Screens.portal());
		MainGuideActivity home = Screens.start(MainGuideActivity.class, null);
		Activity settings = open(open(home, R.id.rel_user_layout), R.id.liner_setting_layout);
		assertEquals("安全退出", answer(settings, R.id.btnExit));
		assertFalse(DataManager.isLogin());
		restart();
		assertFalse(DataManager.isLogin());
		// Each of these entries needs a login and shows a dialog; its negative button must open
		// the login screen.
		for (int entry : new int[] { R.id.liner_publish_pallet, R.id.liner_my_pallet, R.id.liner_find_pallet }) {
			home.findViewById(entry).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("当前操作需要先登录哦！"));
			assertTrue(open(d.getWindow().getDecorView(), home, R.id.btn_neg) instanceof LoginActiviy);
		}
	}

	// ---- helpers ----

	/** A new process has no user in memory; the app's start then reads the kept one. */
	static void restart() throws Exception {
		// Clears the private static user by reflection, leaving only the copy the app keeps, which
		// Application.onCreate loads again.
		Field f = DataManager.class.getDeclaredField("sUser");
		f.setAccessible(true);
		f.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
	}

	static PersonallyActivity profile() throws Exception {
		// Waits until the panel shows the user's name before opening its profile entry.
		final PersonInforActivity panel = open(Screens.start(MainGuideActivity.class, null), R.id.rel_user_layout);
		Screens.waitFor(() -> Screens.texts(panel).contains("张三"));
		return open(panel, R.id.lienr_user_infor);
	}

	/** Opens an edit screen for a result, changes its field, saves, and hands the result back. */
	static void edit(Activity parent, int entry, int field, String value, String message) throws Exception {
		parent.findViewById(entry).performClick();
		// The intent is taken before Screens.next so receiveResult can deliver the edit's result
		// code and intent to the parent.
		Intent request = shadowOf(parent).peekNextStartedActivityForResult().intent;
		Activity edit = Screens.next(parent);
		type(edit, field, value);
		assertEquals(message, answer(edit, R.id.btn_ok));
		assertTrue(edit.isFinishing());
		shadowOf(parent).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	static String login(Activity login, String user, String password) {
		type(login, R.id.etUserId, user);
		type(login, R.id.etPassword, password);
		return answer(login, R.id.btnLogin);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id) throws Exception {
		// Unchecked cast: if the started activity is not the type the caller expects, a
		// ClassCastException is thrown at the call site.
		return (T) open(from.getWindow().getDecorView(), from, id);
	}

	static Activity open(View root, Activity from, int id) throws Exception {
		root.findViewById(id).performClick();
		return Screens.next(from);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and returns the next toast (requests answer on other threads). */
	static String answer(Activity a, int id) {
		// The count is taken before the click so that only a toast shown after it ends the wait.
		final int before = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		Screens.waitFor(() -> ShadowToast.shownToastCount() > before);
		Toast t = ShadowToast.getLatestToast();
		String s = ShadowToast.getTextOfLatestToast();
		// Toasts with a custom view have no text, so the texts inside the view are joined instead.
		return s != null ? s : String.join("", Screens.texts(t.getView()));
	}
}
