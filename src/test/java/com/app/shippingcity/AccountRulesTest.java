/*
 * Drives the account screens under Robolectric and checks that each bad input is refused with the
 * expected message and changes nothing. The screens covered are login, registration, completing a
 * new profile, forgotten password, the user panel and profile edits. Each test seeds a Portal from
 * Screens.portal() and uses helpers imported from AccountJobsTest to fill fields, press a button
 * and read back the answer it shows. After the refusals, each test checks that no change got
 * through: the user is not logged in, the screen is not finishing, the portal user is absent, or
 * the stored password or mobile is unchanged. Tests that need a verification code read the
 * portal's last code for the number and type a different one to force a mismatch.
 */
package com.app.shippingcity;

import static com.app.shippingcity.AccountJobsTest.MOBILE;
import static com.app.shippingcity.AccountJobsTest.answer;
import static com.app.shippingcity.AccountJobsTest.login;
import static com.app.shippingcity.AccountJobsTest.open;
import static com.app.shippingcity.AccountJobsTest.profile;
import static com.app.shippingcity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.app.shippingcity.user.LoginActiviy;
import com.app.shippingcity.user.PerfectInformationActivity;
import com.app.shippingcity.user.PersonInforActivity;
import com.app.shippingcity.user.RegistActivity;
import com.app.shippingcity.user.ServiceAgreementActivity;
import com.app.shippingcity.utils.DataManager;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** Refusals and branches the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		// The account exists with password 123456, so the third attempt fails on the password
		// alone.
		Screens.portal().addUser(MOBILE, "123456", "张三", "上海测试贸易公司");
		LoginActiviy login = Screens.start(LoginActiviy.class, null);
		assertEquals("请输入：用户名", login(login, "", "123456"));
		assertEquals("请输入：密码", login(login, MOBILE, ""));
		assertEquals("密码错误", login(login, MOBILE, "654321"));
		// The single assertFalse over an OR checks both that no session was kept and that the
		// login screen stayed open.
		assertFalse(DataManager.isLogin() || login.isFinishing());
	}

	@Test
	public void registerRefusesBadPhoneCodeAndAgreement() throws Exception {
		Portal portal = Screens.portal();
		portal.addUser(MOBILE, "123456", "张三", "上海测试贸易公司");
		RegistActivity regist = Screens.start(RegistActivity.class, null);
		// This number has ten digits, so it is refused as malformed before the registered-number
		// check is reached.
		type(regist, R.id.etPhone, "1380013800");
		assertEquals("请输入正确的手机号", answer(regist, R.id.btnSendSms));
		type(regist, R.id.etPhone, MOBILE);
		// MOBILE was registered above, so sending a code to it is refused as already taken.
		assertEquals("该手机号已被注册", answer(regist, R.id.btnSendSms));
		type(regist, R.id.etPhone, "13700137000");
		assertEquals("发送成功", answer(regist, R.id.btnSendSms));
		// A code was sent but none is typed yet, so registering stops at the missing-code check.
		assertEquals("请输入验证码！", answer(regist, R.id.btnRegist));
		String code = portal.lastCode("13700137000");
		// The typed code always differs from the real one: 222222 if the portal's code happens to
		// be 111111, else 111111.
		type(regist, R.id.etCheckCode, code.equals("111111") ? "222222" : "111111");
		assertEquals("验证码错误", answer(regist, R.id.btnRegist));
		((CheckBox) regist.findViewById(R.id.cbAgreeRegistAgreement)).setChecked(false);
		type(regist, R.id.etCheckCode, code);
		assertEquals("请先同意服务协议！", answer(regist, R.id.btnRegist));
		assertFalse(regist.isFinishing());
		// The agreement link must open the service agreement screen, checked below by its type and
		// by its title text.
		Activity agreement = open(regist, R.id.tvRegistAgreement);
		assertTrue(agreement instanceof ServiceAgreementActivity);
		assertTrue(Screens.texts(agreement).contains("《航运城许可及服务协议》"));
	}

	@Test
	public void perfectInformationRefusesBadPasswordsAndMissingName() throws Exception {
		Portal portal = Screens.portal();
		Activity perfect = Screens.start(PerfectInformationActivity.class,
				new Intent().setClassName("com.quavarel", PerfectInformationActivity.class.getName()).putExtra("phone", "13700137000"));
		type(perfect, R.id.etPasswords, "1234");
		type(perfect, R.id.etComPasswords, "1234");
		// Both fields match, so four characters fail on length alone.
		assertEquals("密码至少要5位", answer(perfect, R.id.btnCommit));
		type(perfect, R.id.etPasswords, "abcde1");
		type(perfect, R.id.etComPasswords, "abcde2");
		// Name and company are filled so that only the password mismatch can refuse the next
		// commit.
		type(perfect, R.id.etName, "李四");
		type(perfect, R.id.etCompany, "宁波李氏外贸");
		assertEquals("两次输入的密码不一致", answer(perfect, R.id.btnCommit));
		type(perfect, R.id.etComPasswords, "abcde1");
		// With the confirmation now matching, blanking the name leaves the missing name as the
		// only fault.
		type(perfect, R.id.etName, "");
		assertEquals("请输入：真实姓名", answer(perfect, R.id.btnCommit));
		// None of the three refused commits created an account for the number.
		assertNull(portal.user("13700137000"));
		assertFalse(perfect.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesWrongCodeAndMismatch() throws Exception {
		Portal portal = Screens.portal();
		Portal.User u = portal.addUser(MOBILE, "123456", "张三", "上海测试贸易公司");
		Activity forget = Screens.start(com.app.shippingcity.user.ForgetPasswordActivity.class, null);
		type(forget, R.id.etPhone, "1380013800");
		assertEquals("请输入正确的手机号", answer(forget, R.id.btnSendSms));
		type(forget, R.id.etPhone, MOBILE);
		// Unlike registration, a code is sent here because the number belongs to an existing
		// account.
		assertEquals("验证码已发送", answer(forget, R.id.btnSendSms));
		String code = portal.lastCode(MOBILE);
		type(forget, R.id.etCheckCode, code);
		type(forget, R.id.etPassword, "newpass");
		type(forget, R.id.etComPassword, "newpas");
		assertEquals("两次输入的密码不一致", answer(forget, R.id.btnSubmit));
		type(forget, R.id.etComPassword, "newpass");
		// The passwords now match, so the wrong code is the only thing that can refuse the submit.
		type(forget, R.id.etCheckCode, code.equals("111111") ? "222222" : "111111");
		assertEquals("验证码错误", answer(forget, R.id.btnSubmit));
		// The portal still holds the seeded password, so neither refused submit changed it.
		assertEquals("123456", portal.user(u.userid).password);
		assertFalse(forget.isFinishing());
	}

	@Test
	public void userPanelShowsEachVerificationStateAndRefusedSession() throws Exception {
		Portal portal = Screens.portal();
		Portal.User u = Screens.login(portal);
		// Each pair is a vtruename value set on the portal's user and the label the panel must
		// show for it.
		String[][] states = { { "2", "审核中" }, { "3", "已认证" }, { "0", "未认证" } };
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		for (final String[] s : states) {
			u.vtruename = s[0];
			app.setUser(null);// a new process: nothing cached yet
			final PersonInforActivity panel = Screens.start(PersonInforActivity.class, null);
			// The check polls because the label appears only after the portal answers.
			Screens.waitFor(() -> Screens.texts(panel).contains(s[1]));
		}
		u.vtruename = "2";// the panel shows what the app kept from the last answer
		// The last pass of the loop cached the user from the "0" state, and the cache is not
		// cleared here, so the unverified label still shows.
		assertTrue(Screens.texts(Screens.start(PersonInforActivity.class, null)).contains("未认证"));
		portal.reset();// the portal forgot the session
		app.setUser(null);
		// The count is taken before the start so the wait passes only on a toast shown after it.
		final int before = ShadowToast.shownToastCount();
		Screens.start(PersonInforActivity.class, null);
		Screens.waitFor(() -> ShadowToast.shownToastCount() > before);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileEditsRefuseEmptyAndBadValues() throws Exception {
		Portal portal = Screens.portal();
		Portal.User u = Screens.login(portal);
		// A second account owns this number so that the phone change below can be refused as
		// taken.
		portal.addUser("13900139000", "123456", "王五", "深圳王氏物流");
		Activity profile = profile();
		Activity name = open(profile, R.id.rel_name);
		type(name, R.id.etName, "");
		assertEquals("请输入姓名", answer(name, R.id.btn_ok));
		Activity address = open(profile, R.id.rel_address);
		// Nothing is typed, so the empty new address is refused.
		assertEquals("请输入新地址", answer(address, R.id.btn_ok));
		Activity password = open(profile, R.id.rel_password);
		// Each row is old password, new password, confirmation and expected refusal, and each row
		// breaks a single rule: for example, the second row has the right old password and a
		// matching but four-character new one, and the last row has the wrong old password.
		String[][] cases = { { "", "654321", "654321", "密码不能为空" }, { "123456", "1234", "1234", "密码不能少于5位" },
				{ "123456", "123456", "123456", "新密码和旧密码不能一样" }, { "123456", "654321", "654320", "两次输入的密码不一致！" },
				{ "111111", "654321", "654321", "原密码错误" } };
		for (String[] c : cases) {
			type(password, R.id.etPasswordold, c[0]);
			type(password, R.id.etnewPassword, c[1]);
			type(password, R.id.etComfrig, c[2]);
			assertEquals(c[3], answer(password, R.id.btn_ok));
		}
		Activity phone = open(profile, R.id.rel_phone);
		type(phone, R.id.etPhone, "");
		assertEquals("请先输入手机号", answer(phone, R.id.btnSendSms));
		type(phone, R.id.etPhone, "13900139000");
		assertEquals("该手机号已被注册", answer(phone, R.id.btnSendSms));
		type(phone, R.id.etPhone, "13700137000");
		assertEquals("发送成功", answer(phone, R.id.btnSendSms));
		String code = portal.lastCode("13700137000");
		type(phone, R.id.etCheckCode, code.equals("111111") ? "222222" : "111111");
		// The modify button with a wrong code must be refused before anything is saved.
		assertEquals("验证码错误", answer(phone, R.id.btnModify));
		// Password, mobile and session are all unchanged after every refusal above.
		assertEquals("123456", portal.user(u.userid).password);
		assertEquals(MOBILE, portal.user(u.userid).mobile);
		assertTrue(DataManager.isLogin());
		assertFalse(password.isFinishing() || phone.isFinishing());
	}
}
