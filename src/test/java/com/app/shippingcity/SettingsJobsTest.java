/*
 * Tests the settings, score, feedback and invitation screens reached from the user panel. Each
 * test resets the Portal, logs in and walks from the home screen to the panel and on to the screen
 * under test through panel, settings or invite. The checks read both the screen (toasts, dialogs,
 * list adapters) and the Portal's guestbook, invites and sentInClear records, as well as push and
 * share state exposed by JPushInterface, OnekeyShare and ShareSDK. The address book comes from the
 * nested Contacts provider that contacts registers. Score records are created by friendRegisters,
 * which calls the Portal's registration steps over HTTP.
 */
package com.app.shippingcity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.shippingcity.setting.FeedBackActivity;
import com.app.shippingcity.setting.SettingActivity;
import com.app.shippingcity.user.ContactActivity;
import com.app.shippingcity.user.MyScoreRuleActivity;
import com.app.shippingcity.user.RecommendFriendsActivity;
import com.app.shippingcity.utils.ACache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavarel.R;
import com.quavarel.portal.Portal;

/** Settings, score, feedback and invitation jobs from the user panel, against the portal, push and share stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * The Robolectric application, used for push state, system services, caches and the content
	 * resolver.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsShowVersionAndPushSwitchIsRemembered() throws Exception {
		SettingActivity settings = settings(Screens.portal());
		assertTrue(Screens.texts(settings).contains("当前版本1.0"));
		CompoundButton push = (CompoundButton) settings.findViewById(R.id.switch_1);
		// Push starts on. Turning it off stops JPush, and a fresh SettingActivity reads the switch
		// back as off, so the choice outlives the screen.
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertEquals("已关闭消息推送", ShadowToast.getTextOfLatestToast());
		SettingActivity again = Screens.start(SettingActivity.class, null);
		CompoundButton push2 = (CompoundButton) again.findViewById(R.id.switch_1);
		assertFalse(push2.isChecked());
		push2.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals("推送消息已打开", ShadowToast.getTextOfLatestToast());
		assertTrue(((CompoundButton) Screens.start(SettingActivity.class, null).findViewById(R.id.switch_1)).isChecked());
	}

	@Test
	public void checkUpdateOffersNewerVersionAndDownloadsIt() throws Exception {
		Portal portal = Screens.portal();
		SettingActivity settings = settings(portal);
		// The release notes given here become the message of the update dialog.
		portal.setLatestVersion("1.1", "新增积分商城");
		settings.findViewById(R.id.liner_check_update).performClick();
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(offer).getTitle().toString());
		assertEquals("新增积分商城", shadowOf(offer).getMessage().toString());
		assertEquals("下次", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("升级", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 升级 downloads the package and then starts an install intent, which is awaited here.
		Screens.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "shippingcity/download/shippingcity.apk"), apk);
		// The downloaded file must be a real archive whose first entry is assets/version.txt, with
		// the first line ending in the offered version.
		ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()));
		assertEquals("assets/version.txt", zip.getNextEntry().getName());
		assertTrue(new Scanner(zip, "UTF-8").nextLine().endsWith("1.1"));
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1234);
		assertEquals("航运城更新", n.tickerText.toString());
		// The custom notification view is inflated to read its text. Its tap intent points at the
		// same downloaded file.
		View shown = n.contentView.apply(app, null);
		assertEquals("点击安装", ((TextView) shown.findViewById(R.id.tv_id)).getText().toString());
		assertEquals(apk.getPath(), shadowOf(n.contentIntent).getSavedIntent().getData().getPath());
	}

	@Test
	public void clearCacheEmptiesImageLoaderAndCacheDir() throws Exception {
		SettingActivity settings = settings(Screens.portal());
		// Seeds the ACache, the image loader's disk cache and its memory cache, so clearing can be
		// seen in all three.
		ACache.get(app).put("startportsObject", "上海", 3600);
		ImageLoader loader = ImageLoader.getInstance();
		loader.getDiskCache().save("http://www.freight-hub.example/a.jpg", new ByteArrayInputStream(new byte[] { 1, 2 }), null);
		loader.getMemoryCache().put("a", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		settings.findViewById(R.id.liner_cahe).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The clearing itself is done when the button returns; the assertions below run before the
		// looper advances.
		assertEquals("清除缓存中...", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), Arrays.asList(app.getCacheDir().list()));
		assertNull(ACache.get(app).getAsObject("startportsObject"));
		assertFalse(loader.getDiskCache().get("http://www.freight-hub.example/a.jpg").exists());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		// The completion toast is posted with a delay; one second of looper time lets it show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("清除缓存完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackLandsInGuestbook() throws Exception {
		Portal portal = Screens.portal();
		SettingActivity settings = settings(portal);
		settings.findViewById(R.id.liner_feedback).performClick();
		FeedBackActivity feedback = Screens.next(settings);
		((EditText) feedback.findViewById(R.id.inputContentEditText)).setText("希望增加空运报价提醒");
		feedback.findViewById(R.id.btn_submit).performClick();
		// The screen finishes only after the Portal accepts the feedback.
		Screens.waitFor(() -> feedback.isFinishing());
		assertEquals("反馈成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, portal.guestbook().size());
		assertEquals("希望增加空运报价提醒", portal.guestbook().get(0).get("content"));
		// The guestbook entry carries the logged-in user's id next to the text.
		assertEquals(portal.user("13800138000").userid, portal.guestbook().get(0).get("userid"));
		assertTrue(portal.sentInClear().isEmpty());
	}

	@Test
	public void guideOpensFromSettingsAndPagesThrough() throws Exception {
		SettingActivity settings = settings(Screens.portal());
		settings.findViewById(R.id.liner_guide).performClick();
		Activity guide = Screens.next(settings);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		View start = guide.findViewById(R.id.btn_start);
		// Page 0 opens on the 发布托盘 text, and the start button is hidden on pages 0 and 1.
		assertTrue(Screens.texts(guide).get(0).startsWith("发布托盘"));
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.texts(guide).toString().contains("找货代"));
		// Only the last page, index 2, shows the start button, which closes the guide.
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void myScoreShowsTotalAndPagedRecordsAndOpensRules() throws Exception {
		Portal portal = Screens.portal();
		Activity panel = panel(portal);
		// Ten friends register naming this user as inviter, which creates the score records.
		for (int i = 0; i < 10; i++)
			friendRegisters(portal, "1390000000" + i, "13800138000");
		panel.findViewById(R.id.liner_my_score).performClick();
		Activity score = Screens.next(panel);
		TextView total = (TextView) score.findViewById(R.id.tv_total_credit);
		// 60 = ten invitations at 5 points each plus the 10-point registration gift, as the
		// records below show.
		Screens.waitFor(() -> total.getText().toString().equals("60"));
		ListView list = (ListView) score.findViewById(R.id.xListView);
		// The list wraps its adapter with a footer, so the records are counted on the inner
		// adapter.
		ListAdapter records = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, records.getCount());
		assertEquals(Arrays.asList("邀请好友注册", "5"), Screens.texts(records.getView(0, null, list)));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The footer is the outer adapter's last item; tapping it loads the next page, which adds
		// the eleventh record, the registration gift.
		footer.performClick();
		Screens.waitFor(() -> records.getCount() == 11);
		assertEquals(Arrays.asList("注册赠送", "10"), Screens.texts(records.getView(10, null, list)));
		assertTrue(portal.sentInClear().isEmpty());
		score.findViewById(R.id.btnTitlebarRight).performClick();
		Activity rules = Screens.next(score);
		assertTrue(rules instanceof MyScoreRuleActivity);
		assertTrue(Screens.texts(rules).contains("积分规则"));
	}

	@Test
	public void inviteByMobileNumberSendsInvitation() throws Exception {
		Portal portal = Screens.portal();
		RecommendFriendsActivity invite = invite(portal);
		EditText phone = (EditText) invite.findViewById(R.id.erPhone);
		phone.setText("13912345678");
		invite.findViewById(R.id.btnrecommend2).performClick();
		Screens.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful invite clears the number field.
		assertEquals("", phone.getText().toString());
		assertEquals(1, portal.invites().size());
		assertEquals("13912345678", portal.invites().get(0).get("mobile"));
		assertEquals(portal.user("13800138000").userid, portal.invites().get(0).get("userid"));
		assertTrue(portal.sentInClear().isEmpty());
	}

	@Test
	public void contactsListPhoneMobilesAndInviteTheChosen() throws Exception {
		Portal portal = Screens.portal();
		// Arguments alternate name and number, with one number written in three forms and a
		// landline.
		contacts("赵六", "+86 139-1234-5678", "王五", "13712345678", "李四", "139 1234 5678", "公司座机", "021-62345678");
		RecommendFriendsActivity invite = invite(portal);
		invite.findViewById(R.id.btnrecommend1).performClick();
		ContactActivity contacts = Screens.next(invite);
		ListView list = (ListView) contacts.findViewById(R.id.lv_contacts);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.add(list.getAdapter().getItem(i).toString());
		// The +86 and spaced forms reduce to the same 11 digits and appear once, under 李四; the
		// landline and the duplicate are left out.
		assertEquals(Arrays.asList("李四  13912345678", "王五  13712345678"), shown);
		contacts.findViewById(R.id.btn_invite).performClick();
		assertEquals("请选择要邀请的好友", ShadowToast.getTextOfLatestToast());
		// Position 1 chooses 王五; with nothing chosen, inviting is refused with a toast.
		list.performItemClick(null, 1, 1);
		contacts.findViewById(R.id.btn_invite).performClick();
		Screens.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, portal.invites().size());
		assertEquals("13712345678", portal.invites().get(0).get("mobile"));
		// After the invite succeeds, the choices are cleared.
		assertEquals(0, list.getCheckedItemCount());
	}

	@Test
	public void shareButtonsHandAppInfoToEachPlatform() throws Exception {
		RecommendFriendsActivity invite = invite(Screens.portal());
		byte[] logo = read(app.getAssets().open("logo.png"));
		int[] buttons = { R.id.share_wechat, R.id.share_wechat_moments, R.id.share_sinaweibo, R.id.share_qzone };
		String[] platforms = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QZone.NAME };
		for (int i = 0; i < 4; i++) {
			// OnekeyShare keeps each share it was handed; the new one is read at the index where
			// the list ended before.
			int before = OnekeyShare.getShared().size();
			ShadowToast.reset();
			invite.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(before + 1, OnekeyShare.getShared().size());
			HashMap<String, Object> s = OnekeyShare.getShared().get(before);
			assertEquals(platforms[i], s.get("platform"));
			assertEquals("货港通", s.get("title"));
			assertEquals("运价大搜索，尽在货港通 ，详见官网：http://www.cargo-hub.example", s.get("text"));
			assertEquals("http://www.cargo-hub.example", s.get("url"));
			// The image handed to each platform is a file holding the same bytes as the app's
			// logo.png asset.
			assertArrayEquals(logo, Files.readAllBytes(new File((String) s.get("imagePath")).toPath()));
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(ShareSDK.isInited());
		ShareSDK.stopSDK(app);// the share then fails
		invite.findViewById(R.id.share_qzone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	// ---- rules and error paths ----

	@Test
	public void checkUpdateTellsCurrentWhenPortalIsNotNewer() throws Exception {
		Portal portal = Screens.portal();
		SettingActivity settings = settings(portal);
		// Both an equal and an older version give the up-to-date toast and no dialog.
		for (String latest : new String[] { "1.0", "0.9" }) {
			portal.setLatestVersion(latest);
			ShadowToast.reset();
			settings.findViewById(R.id.liner_check_update).performClick();
			Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		Portal portal = Screens.portal();
		Screens.login(portal);
		FeedBackActivity feedback = Screens.start(FeedBackActivity.class, null);
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入要反馈的内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(portal.guestbook().isEmpty());
	}

	@Test
	public void invalidOrRegisteredNumbersAreRefused() throws Exception {
		Portal portal = Screens.portal();
		portal.addUser("13700137000", "123456", "李四", "宁波李氏外贸");
		RecommendFriendsActivity invite = invite(portal);
		EditText phone = (EditText) invite.findViewById(R.id.erPhone);
		// Empty, ten-digit and 12-prefixed numbers are refused on the device without a Portal
		// call.
		for (String wrong : new String[] { "", "1391234567", "12912345678" }) {
			phone.setText(wrong);
			invite.findViewById(R.id.btnrecommend2).performClick();
			assertEquals(wrong, "请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		}
		phone.setText("13700137000");
		invite.findViewById(R.id.btnrecommend2).performClick();
		// A number already registered is refused by the Portal; the field keeps it and no invite
		// is stored.
		Screens.waitFor(() -> "该用户已注册航运城".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13700137000", phone.getText().toString());
		assertTrue(portal.invites().isEmpty());
	}

	@Test
	public void contactsWithoutPermissionAreNotRead() throws Exception {
		Screens.login(Screens.portal());
		contacts("王五", "13712345678");
		shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
		ContactActivity contacts = Screens.start(ContactActivity.class, null);
		assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
		// The app must ask for READ_CONTACTS; answering with -1 (PERMISSION_DENIED) must show the
		// toast and leave the list empty.
		contacts.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_CONTACTS }, new int[] { -1 });
		assertEquals("没有读取通讯录的权限", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) contacts.findViewById(R.id.lv_contacts)).getAdapter().getCount());
	}

	// ---- helpers ----

	/** Logged in, the user panel opened from the launcher screen. */
	private Activity panel(Portal portal) throws Exception {
		Screens.login(portal);
		MainGuideActivity home = Screens.start(MainGuideActivity.class, null);
		home.findViewById(R.id.rel_user_layout).performClick();
		return Screens.next(home);
	}

	private SettingActivity settings(Portal portal) throws Exception {
		Activity panel = panel(portal);
		panel.findViewById(R.id.liner_setting_layout).performClick();
		return Screens.next(panel);
	}

	private RecommendFriendsActivity invite(Portal portal) throws Exception {
		Activity panel = panel(portal);
		panel.findViewById(R.id.lienr_invite_friends).performClick();
		return Screens.next(panel);
	}

	/** The phone's address book holds these name/number pairs; the app may read it. */
	private void contacts(String... nameNumber) {
		// Registers the Contacts provider under the contacts authority. The count of arguments
		// must be even, since each row takes a pair.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		for (int i = 0; i < nameNumber.length; i += 2) {
			ContentValues v = new ContentValues();
			v.put(Phone.DISPLAY_NAME, nameNumber[i]);
			v.put(Phone.NUMBER, nameNumber[i + 1]);
			app.getContentResolver().insert(Phone.CONTENT_URI, v);
		}
		// Granted last; a test that wants a refusal denies the permission afterwards.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
	}

	/** A friend registers on the portal (SMS code, then the form) naming the inviter. */
	private static void friendRegisters(Portal portal, String mobile, String inviter) throws Exception {
		// The three registration steps share this base query and differ in step: ask for an SMS
		// code, check it, submit the form.
		String base = "route=member&action=register&mobile=" + mobile + "&step=";
		get(base + "getMobileCode");
		get(base + "checkMobileCode&mobile_code=" + portal.lastCode(mobile));
		StringBuilder q = new StringBuilder(base + "submitReginfo");
		String[] form = { "password", "123456", "cpassword", "123456", "truename", "好友", "company", "好友公司", "invitermobile", inviter };
		for (int i = 0; i < form.length; i += 2)
			q.append('&').append(URLEncoder.encode("post[" + form[i] + "]", "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		get(q.toString());
	}

	private static void get(String query) throws Exception {
		String answer = new String(read(new URL("https://www.portal.example/mobile/index.php?" + query).openStream()), "UTF-8");
		// Each step must answer with statusCode 200; the body is the failure message.
		assertTrue(answer, answer.contains("\"statusCode\":200"));
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Copies 4096 bytes at a time until read returns no more bytes; the stream is closed
			// even if reading fails.
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The contacts provider as far as the app uses it: phone rows with a name and a number, sorted as asked. */
	public static class Contacts extends ContentProvider {
		/**
		 * Name and number pairs in insertion order.
		 */
		private final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String[]> sorted = new ArrayList<String[]>(rows);
			// Sorts by name only when the sort order is exactly DISPLAY_NAME; otherwise rows keep
			// insertion order. The uri and selection are ignored.
			if (Phone.DISPLAY_NAME.equals(sort))
				Collections.sort(sorted, new Comparator<String[]>() {
					public int compare(String[] a, String[] b) {
						return a[0].compareTo(b[0]);
					}
				});
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : sorted) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++)
					row[i] = projection[i].equals(Phone.DISPLAY_NAME) ? r[0] : projection[i].equals(Phone.NUMBER) ? r[1] : null;
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			rows.add(new String[] { v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER) });
			// The returned uri ends in the new row count, so ids start at 1.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public String getType(Uri uri) {
			return Phone.CONTENT_ITEM_TYPE;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String selection, String[] args) {
			return 0;
		}
	}
}
