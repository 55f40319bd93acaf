/*
 * Drives the helper library's screens, adapters, requests, timer and size helper through a test
 * activity (Host), an image picker subclass (Picker) and a content provider (Media) that answers
 * MediaStore queries from a static path list. setUp brings up the portal, clears Media.PATHS and
 * registers Media under the MediaStore authority, so album() and camera() write real picture files
 * whose MediaStore row number is their 1-based position in PATHS. Requests run asynchronously and
 * hand their answers to arrays captured by anonymous request classes; tests poll those arrays with
 * Screens.waitFor, and until() first advances the main looper so delayed posts can run. Host
 * routes every activity result to both the chooser and SinglePictrueUtil, so the two test paths
 * share one result entry point.
 */
package com.jalmebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.app.shippingcity.Screens;
import com.app.shippingcity.base.BasePullToRefreshListAdapter;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.forwarding.data.DefaultForwardResponse;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.PalletListingResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.activity.FullScreenPictrueBrowse;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseFormRequest;
import com.jalmebex.base.BaseRequestFragmentActivity;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyPictrueChooser;
import com.jalmebex.manager.RequestManager;
import com.jalmebex.photo.BaseGetImageByLocal;
import com.jalmebex.photo.FileSizeUtil;
import com.jalmebex.photo.SelectPhotoActivity;
import com.jalmebex.photo.SinglePictrueUtil;
import com.jalmebex.photo.TimerUtil;
import com.jalmebex.utils.MyFormPostTask;
import com.jalmebex.utils.MyGetTask;
import com.jalmebex.utils.MyNetTask;
import com.jalmebex.utils.MyUploadRequest;
import com.jalmebex.utils.NetUtil;
import com.jalmebex.yzhUtils.FormFile;
import com.jalmebex.yzhUtils.HttpRequester;
import com.loopj.android.http.RequestParams;
import com.quavarel.R;
import com.shippingcity.photoUtils.localAlbum.bean.PhotoInfo;
import com.quavarel.portal.Portal;
import com.viewpagerindicator.CirclePageIndicator;

/** The helper library's own jobs, driven as a caller of the library would use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryJobsTest {
	/**
	 * ROUTE + "my" gives the index.php URL with route=my; every portal route in these tests is
	 * built this way, while API alone is used when the route travels as a parameter.
	 */
	static final String API = "http://www.freight-hub.example/mobile/index.php", ROUTE = API + "?route=";
	/**
	 * Replaced in setUp for each test; tests use it to log in and to read back what requests
	 * stored (uploaded files, guestbook entries, common routes).
	 */
	private Portal portal;

	/** A screen of the app built on the library: a row for the chooser, one picture, results passed on. */
	public static class Host extends BaseRequestFragmentActivity {
		/**
		 * Child 0 of row is the chooser's add tile, which sheet() taps.
		 */
		LinearLayout row;
		/**
		 * SinglePictrueUtil puts the shrunk file in this view's tag and its picture in the
		 * drawable.
		 */
		ImageView single;
		/**
		 * Stays null unless a test assigns it, so onActivityResult must check before forwarding.
		 */
		MyPictrueChooser chooser;

		@Override
		protected void onCreate(Bundle b) {
			// The base class must set itself up before the views are built.
			super.onCreate(b);
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			// The row is added first so it sits at the top, with the single-picture view under it.
			root.addView(row = new LinearLayout(this));
			root.addView(single = new ImageView(this));
			setContentView(root);
		}

		@Override
		protected void onActivityResult(int req, int res, Intent data) {
			// Both the chooser and SinglePictrueUtil receive the same result; each test uses only
			// one of them.
			if (chooser != null)
				chooser.dealOnActivityResult(req, res, data);
			SinglePictrueUtil.dealActivityResult(req, res, data, this, single);
		}
	}

	/**
	 * Records what BaseGetImageByLocal hands over: handed counts getImageFile calls, so a count of
	 * 0 proves that cancelled or dead picks passed nothing on.
	 */
	public static class Picker extends BaseGetImageByLocal {
		Bitmap shown;
		File file;
		int handed;

		public void showImage(Bitmap bitmap) {
			shown = bitmap;
		}

		public void getImageFile(File f) {
			file = f;
			handed++;
		}

		public void delImageFile(Bitmap bitmap, File f) {
		}
	}

	/** The phone's MediaStore: the pictures in the album, row n = content://media/external/images/media/n. */
	public static class Media extends ContentProvider {
		/**
		 * Index i is served as row i + 1. The list is static so album(), camera() and the provider
		 * share it, and setUp clears it because it outlives each test.
		 */
		static final List<String> PATHS = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// A single DATA column holding the file path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			String id = uri.getLastPathSegment();
			// A last segment that is not all digits (the whole-table URI) returns every path. A
			// number returns only the matching row, e.g. id "2" gives PATHS.get(1), while an id
			// past the end such as 9 or 99 gives an empty cursor.
			for (int i = 0; i < PATHS.size(); i++)
				if (!id.matches("\\d+") || id.equals(String.valueOf(i + 1)))
					c.addRow(new Object[] { PATHS.get(i) });
			return c;
		}

		/** MediaStore.scanFile: Android hands file:// camera outputs (targetSdk below 30) to the media provider. */
		public Bundle call(String method, String path, Bundle extras) {
			// A path already present keeps its row, so a second scan of the same file does not add
			// a duplicate entry.
			if (!PATHS.contains(path))
				PATHS.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, picture(PATHS.indexOf(path) + 1));
			return out;
		}

		public String getType(Uri uri) {
			// Every URI is reported as JPEG, whatever the file actually holds.
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues v) {
			// Rows only enter through call() and album(); insert, delete and update change
			// nothing.
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Lists the user's pallets (route=my) as an app screen would, LIMIT per page. */
	static class Pallets extends BasePullToRefreshListAdapter {
		/**
		 * Builds the row views and, through the cast in onGetRequestManager, serves as the request
		 * agent for page requests.
		 */
		final Activity host;
		/**
		 * Parsed with Integer.parseInt on each request; the tests pass "0" and "1".
		 */
		final String history;

		Pallets(Activity host, String history) {
			this.host = host;
			this.history = history;
		}

		/**
		 * onSetRequestParams reads the page number under this same key, so the two must agree.
		 */
		public String onGetPageParameterKey() {
			return "page";
		}

		public IRequestAgent onGetRequestManager() {
			return (IRequestAgent) host;
		}

		public Class<? extends BaseResponse> onGetResponseType() {
			return PalletListingResponse.class;
		}

		public void onSetRequestParams(HashMap<String, String> m) {
			// Needs a logged-in user, since it reads DataManager.getUser().userssid; LIMIT is sent
			// as the page size.
			RequestParameters.getInstance().getPalletList(m, DataManager.getUser().userssid, Integer.parseInt(history),
					Integer.parseInt(m.get("page")), LIMIT);
		}

		public String onGetUrl() {
			return ROUTE + "my";
		}

		public ArrayList<BaseData> onRefreshData(BaseResponse r) {
			// Copies the response's list into a new ArrayList of BaseData.
			return new ArrayList<BaseData>(((PalletListingResponse) r).datas);
		}

		public View getView(int position, View v, ViewGroup parent) {
			// A new TextView for every row, ignoring the recycled view; each shows the pallet's
			// initiation.
			TextView t = new TextView(host);
			t.setText(((PalletData) getItem(position)).initiation);
			return t;
		}

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		}
	}

	public static class Uploaded extends MyResponse {
		/**
		 * Object because the single-upload route answers one URL string and the multi-file route a
		 * list of URLs; tests cast to whichever they expect.
		 */
		public Object datas;
	}

	@Before
	public void setUp() {
		// The portal comes up before the provider is registered, and PATHS is emptied first so row
		// numbers restart at 1.
		portal = Screens.portal();
		Media.PATHS.clear();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@Test
	public void fullScreenBrowserPagesFromIndexWithIndicatorAndTapCloses() throws Exception {
		String[] urls = new String[3];
		for (int i = 0; i < 3; i++)
			urls[i] = Uri.fromFile(album("b" + i + ".png", 300, 200)).toString();
		// KEY_INDEX 1 opens on the middle picture.
		final FullScreenPictrueBrowse a = Screens.start(FullScreenPictrueBrowse.class,
				new Intent(app(), FullScreenPictrueBrowse.class).putExtra("KEY_DATA", urls).putExtra("KEY_INDEX", 1));
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		((CirclePageIndicator) a.findViewById(R.id.indicator)).setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
		// Waits until every attached page has a drawable with its loading view gone, and at least
		// two pages are attached.
		Screens.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() == null
						|| pager.getChildAt(i).findViewById(R.id.loading).getVisibility() != View.GONE)
					return false;
			return pager.getChildCount() >= 2;
		});
		// Taps the image tagged 2, the page now shown; the tap should finish the activity.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Integer.valueOf(2).equals(pager.getChildAt(i).findViewById(R.id.image).getTag()))
				pager.getChildAt(i).findViewById(R.id.image).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pullToRefreshListPagesReloadsAndShowsFooterAndEmptyView() throws Exception {
		Screens.login(portal);
		// LIMIT + 3 pictures make a full first page and a second page of 3.
		int n = MyPullToRefreshAdapter.LIMIT + 3;
		for (int i = 1; i <= n; i++)
			publish("港" + i);
		Host host = Screens.start(Host.class, null);
		final PullToRefreshListView ptr = new PullToRefreshListView(host);
		host.setContentView(ptr);
		final Pallets list = new Pallets(host, "0");
		list.initListView(ptr);
		// First page only: exactly LIMIT rows.
		until(() -> list.getCount() == MyPullToRefreshAdapter.LIMIT);
		ListView lv = ptr.getRefreshableView();
		assertEquals("港" + n, ((PalletData) list.getItem(0)).initiation);
		// While more pages may exist, the footer shows its loading text.
		assertEquals(Arrays.asList("正在加载更多…"), Screens.texts(footer(lv)));
		// Reports a scroll whose visible rows reach the end of the list; the idle state that
		// follows is what requests the next page.
		ptr.onScroll(lv, 15, 8, lv.getAdapter().getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> list.getCount() == n);
		assertEquals("港1", ((PalletData) list.getItem(n - 1)).initiation);
		// After the short second page, the footer text changes.
		assertEquals(Arrays.asList("没有更多了"), Screens.texts(footer(lv)));
		// a pull with no network fails: the header stops and the next page is still the third
		network(false);
		pull(ptr);
		idle(1100);
		assertFalse(ptr.isRefreshing());
		network(true);
		// Scrolling to the end again asks for a third page. The portal has no more rows, so the
		// count must stay n; the 2000 ms cap ends the wait when nothing changes.
		ptr.onScroll(lv, lv.getAdapter().getCount() - 8, 8, lv.getAdapter().getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		final long asked = System.currentTimeMillis();
		until(() -> list.getCount() != n || System.currentTimeMillis() - asked > 2000);
		assertEquals(n, list.getCount());
		// A pull after a new publication restarts from page one: the count drops back to LIMIT and
		// the new row is first.
		publish("港新");
		pull(ptr);
		// Checked right after the gesture, before the looper runs the request.
		assertTrue(ptr.isRefreshing());
		until(() -> "港新".equals(((PalletData) list.getItem(0)).initiation));
		assertEquals(MyPullToRefreshAdapter.LIMIT, list.getCount());

		Host other = Screens.start(Host.class, null);
		PullToRefreshListView empty = new PullToRefreshListView(other);
		other.setContentView(empty);
		// History "1" has no entries, so the empty view shows its retry button with the spinner
		// gone, and no footer is added.
		final Pallets history = new Pallets(other, "1");
		history.initListView(empty);
		final View none = empty.getRefreshableView().getEmptyView();
		until(() -> none.findViewById(R.id.imageButton1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(0, Screens.texts(footer(empty.getRefreshableView())).size());

		Host third = Screens.start(Host.class, null);
		PullToRefreshListView refused = new PullToRefreshListView(third);
		third.setContentView(refused);
		// A URL with no route behind it fails, and the failure still ends in the empty view with
		// the retry button.
		new Pallets(third, "0") {
			public String onGetUrl() {
				return "http://www.freight-hub.example/mobile/missing.php";
			}
		}.initListView(refused);
		final View retry = refused.getRefreshableView().getEmptyView();
		until(() -> retry.findViewById(R.id.imageButton1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, retry.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void chooserAddsAlbumAndCameraPicturesUpToItsLimitAsFormFiles() throws Exception {
		File a = album("c1.png", 400, 300), b = album("c2.jpg", 500, 400);
		Host host = Screens.start(Host.class, null);
		// A limit of 3 pictures.
		host.chooser = new MyPictrueChooser(host, host.row, 3);
		IntentForResult pick = sheet(host, "从手机相册选择");
		// The album screen is asked for the number still free, 3 here.
		assertEquals(3, pick.intent.getIntExtra("KEY_IMG_MAX_SIZE", 0));
		SelectPhotoActivity albumScreen = Screens.start(SelectPhotoActivity.class, pick.intent);
		GridView grid = (GridView) albumScreen.findViewById(R.id.gridview);
		// Two picks: the done button counts them against the limit.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("完成(2/3)", ((Button) albumScreen.findViewById(R.id.btnright)).getText().toString());
		albumScreen.findViewById(R.id.btnright).performClick();
		// The album screen's result is fed back to the host, which passes it to the chooser.
		shadowOf(host).receiveResult(pick.intent, shadowOf(albumScreen).getResultCode(), shadowOf(albumScreen).getResultIntent());
		// Two of three are taken, so the next album request asks for only 1.
		assertEquals(1, sheet(host, "从手机相册选择").intent.getIntExtra("KEY_IMG_MAX_SIZE", 0));
		Intent cam = sheet(host, "拍照").intent;
		camera(cam);
		// The camera answers RESULT_OK with no data; the picture is read from the output location
		// it was given.
		shadowOf(host).receiveResult(cam, Activity.RESULT_OK, null);
		// At the limit the add tile is hidden.
		assertEquals(View.GONE, host.row.getChildAt(0).getVisibility());
		FormFile[] files = host.chooser.getImgFiles();
		assertEquals(3, files.length);
		// Album pictures keep their original files, in pick order.
		assertEquals(a, files[0].getFile());
		assertEquals(b, files[1].getFile());
		// The 1200x900 camera photo is scaled to the pixel width of the dp150 dimension.
		assertEquals((int) host.getResources().getDimension(R.dimen.dp150), width(files[2].getFile()));
		for (int i = 0; i < 3; i++)
			assertEquals("file" + (i + 1), files[i].getParameterName());
	}

	@Test
	public void chooserAndAlbumRefusePicturesBeyondTheLimit() throws Exception {
		album("r1.png", 100, 100);
		album("r2.png", 100, 100);
		album("r3.png", 100, 100);
		Host host = Screens.start(Host.class, null);
		// A limit of 2 with three pictures in the album.
		host.chooser = new MyPictrueChooser(host, host.row, 2);
		IntentForResult pick = sheet(host, "从手机相册选择");
		SelectPhotoActivity albumScreen = Screens.start(SelectPhotoActivity.class, pick.intent);
		GridView grid = (GridView) albumScreen.findViewById(R.id.gridview);
		for (int i = 0; i < 3; i++)
			grid.performItemClick(null, i, i);
		// The third tap is refused with a toast, and the button stays at 2 of 2.
		assertEquals("最多只能选择2张图片", toast());
		assertEquals("完成(2/2)", ((Button) albumScreen.findViewById(R.id.btnright)).getText().toString());
		// an album app that hands back more than asked for
		ArrayList<PhotoInfo> three = new ArrayList<PhotoInfo>();
		for (String p : Media.PATHS)
			three.add(new PhotoInfo(p));
		// A result holding all three paths, one more than the limit, is refused whole: the toast
		// appears and no file is added, not even the first two.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_PHOTOS_LIST", three));
		assertEquals("最多允许上传2张", toast());
		assertEquals(0, host.chooser.getImgFiles().length);
	}

	@Test
	public void albumAndCameraPicturesAreShrunkAndHandedOverAsBitmapAndFile() throws Exception {
		Picker p = Screens.start(Picker.class, null);
		// the camera or the album closed with nothing, or the picture has left the album: nothing is handed over
		p.paiZhao();
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		p.xuanze();
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		p.xuanze();
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture(9)));
		assertEquals(0, p.handed);
		p.paiZhao();
		Intent cam = shadowOf(p).getNextStartedActivityForResult().intent;
		camera(cam);
		shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
		// The 1200x900 camera photo is shrunk to width 480, both as the shown bitmap and as the
		// file.
		assertEquals(480, p.shown.getWidth());
		assertEquals(480, width(p.file));
		File fromCamera = p.file;
		// A 1000x750 album picture shrinks to 480x360, keeping the 4:3 ratio, and is written to a
		// different file from the camera one.
		album("s1.jpg", 1000, 750);
		p.xuanze();
		IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(Media.PATHS.size())));
		assertTrue(!fromCamera.equals(p.file) && width(p.file) == 480 && p.shown.getHeight() == 360);

		Host host = Screens.start(Host.class, null);
		// Item 0 of the dialog starts an ACTION_PICK request.
		SinglePictrueUtil.showDialog(host, host.single, android.R.drawable.ic_menu_gallery);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(Media.PATHS.size())));
		// The shrunk file is kept in the view's tag: 480 wide, with a drawable set.
		File small = (File) host.single.getTag();
		assertEquals(480, width(small));
		assertNotNull(host.single.getDrawable());
		SinglePictrueUtil.showDialog(host, host.single, android.R.drawable.ic_menu_gallery);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		pick = shadowOf(host).getNextStartedActivityForResult();
		// Row 99 does not exist, so the tag keeps the earlier file.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(99)));
		assertEquals(small, host.single.getTag());
		SinglePictrueUtil.showDialog(host, host.single, android.R.drawable.ic_menu_gallery);
		// Item 2 clears the tag.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertNull(host.single.getTag());
	}

	@Test
	public void uploadsReachThePortalRouteAndComeBackToTheCaller() throws Exception {
		Screens.login(portal);
		final File a = album("u1.jpg", 200, 100), b = album("u2.png", 120, 80);
		Host host = Screens.start(Host.class, null);
		final Uploaded[] got = new Uploaded[2];
		MyUploadRequest one = new MyUploadRequest() {
			public String getUrl() {
				return ROUTE + "upload";
			}

			public Class<? extends BaseResponse> getResponseClass() {
				return Uploaded.class;
			}

			public void onDispatchMessage(Object r) {
				got[0] = (Uploaded) r;
			}
		};
		RequestParams rp = new RequestParams();
		rp.put("userssid", DataManager.getUser().userssid);
		rp.put("file", a);
		// executeUpdate returns true once the upload has been started.
		assertTrue(one.executeUpdate(rp, host));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userssid", DataManager.getUser().userssid);
		// Two FormFiles named file1 and file2 go to the multi-file route.
		assertTrue(form(got, 1).execute(params, new FormFile[] { new FormFile(a.getName(), a, "file1", null, null),
				new FormFile(b.getName(), b, "file2", null, null) }, host));
		Screens.waitFor(() -> got[0] != null && got[1] != null);
		assertEquals(200, got[0].statusCode);
		// The portal returns the stored bytes for the URL it answered with; they must match the
		// file that was sent.
		assertArrayEquals(Files.readAllBytes(a.toPath()), portal.file((String) got[0].datas));
		List<?> urls = (List<?>) got[1].datas;
		assertEquals(200, got[1].statusCode);
		// The second URL in the list belongs to the second file.
		assertArrayEquals(Files.readAllBytes(b.toPath()), portal.file((String) urls.get(1)));
		// a file with a Chinese name: the progress ends at its total
		final int[] progress = new int[2];
		final String[] answer = new String[1];
		// The file name holds non-ASCII characters; the last progress report must equal the total.
		HttpRequester.getInstanse().startUpload(ROUTE + "uploads", params, new FormFile[] { new FormFile("集装箱照片.png", b, "file1", null, null) },
				new HttpRequester.OnRequestListener() {
					public void onFinish(String s) {
						answer[0] = s;
					}

					public void onProgressing(int done, int total) {
						progress[0] = done;
						progress[1] = total;
					}
				});
		Screens.waitFor(() -> answer[0] != null);
		assertTrue(answer[0].contains("上传成功"));
		assertEquals(progress[1], progress[0]);
		// an upload to the address of an empty picture: the empty answer still reaches the caller
		File none = new File(a.getParentFile(), "u0.jpg");
		none.createNewFile();
		RequestParams ep = new RequestParams();
		ep.put("userssid", DataManager.getUser().userssid);
		ep.put("file", none);
		final Uploaded[] more = new Uploaded[2];
		upload(ROUTE + "upload", more, 0).executeUpdate(ep, host);
		Screens.waitFor(() -> more[0] != null);
		upload((String) more[0].datas, more, 1).executeUpdate(new RequestParams(), host);
		Screens.waitFor(() -> more[1] != null);
		assertEquals(-1, more[1].getState());
	}

	@Test
	public void refusedOrUnreachableUploadsStillAnswerTheCaller() throws Exception {
		Host host = Screens.start(Host.class, null);
		final Uploaded[] got = new Uploaded[2];
		File a = album("x.jpg", 50, 50);
		// Sent without logging in, so the portal answers with 401.
		form(got, 0).execute(new HashMap<String, String>(), new FormFile[] { new FormFile("x.jpg", a, "file1", null, null) }, host);
		BaseFormRequest lost = new BaseFormRequest() {
			public String getUrl() {
				return "http://www.freight-hub.example/mobile/missing.php";
			}

			public Class<? extends BaseResponse> getResponseClass() {
				return Uploaded.class;
			}

			public void onDispatchMessage(Object r) {
				got[1] = (Uploaded) r;
			}
		};
		// A URL with no route: the caller still gets an answer, with state -1 and the empty-answer
		// message.
		lost.execute(new HashMap<String, String>(), new FormFile[0], host);
		Screens.waitFor(() -> got[0] != null && got[1] != null);
		assertEquals(401 + " 请先登录", got[0].statusCode + " " + got[0].message);
		assertEquals(-1, got[1].getState());
		assertEquals("请求返回字符串为空", got[1].message);
		// an upload the server refuses with 404, and a form answered with what is no JSON (an apk)
		final Uploaded[] more = new Uploaded[2];
		RequestParams rp = new RequestParams();
		rp.put("file", a);
		// A 404 upload and a download route whose body is not JSON both reach the caller with
		// state -1.
		upload("http://www.freight-hub.example/mobile/missing.php", more, 0).executeUpdate(rp, host);
		new BaseFormRequest() {
			public String getUrl() {
				return ROUTE + "download";
			}

			public Class<? extends BaseResponse> getResponseClass() {
				return Uploaded.class;
			}

			public void onDispatchMessage(Object r) {
				more[1] = (Uploaded) r;
			}
		}.execute(new HashMap<String, String>(), new FormFile[0], host);
		Screens.waitFor(() -> more[0] != null && more[1] != null);
		assertEquals(-1, more[0].getState());
		assertEquals(-1, more[1].getState());
	}

	@Test
	public void getAndPostTasksGoThroughNetUtilBackToTheRequest() throws Exception {
		Host host = Screens.start(Host.class, null);
		final MyResponse[] got = new MyResponse[2];
		RequestManager rm = RequestManager.getDataManager();
		// The host is attached so the manager can pass answers back to requests registered on it.
		rm.attach(host);
		HashMap<String, String> q = new HashMap<String, String>();
		q.put("route", "company_search");
		q.put("page", "2");
		q.put("pagesize", "2");
		// route, page 2 and pagesize 2 travel as query parameters to the bare API URL; that page
		// holds users 13 and 14.
		new MyGetTask(host.hashCode(), rm, request(host, got, 0), API, q, DefaultForwardResponse.class).execute();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("post[content]", "库里发的留言");
		// A form post to the guestbook, which the portal stores and the test reads back.
		new MyFormPostTask(host.hashCode(), rm, request(host, got, 1), ROUTE + "guestbook", p, MyResponse.class).execute();
		Screens.waitFor(() -> got[0] != null && got[1] != null);
		DefaultForwardResponse r = (DefaultForwardResponse) got[0];
		assertEquals("13 14", r.datas.get(0).userid + " " + r.datas.get(1).userid);
		assertEquals("留言成功，感谢您的反馈", got[1].message);
		assertEquals("库里发的留言", portal.guestbook().get(0).get("content"));
		// a common route deleted by DELETE: its id holds '|'
		String uid = Screens.login(portal).userid;
		final MyResponse[] route = new MyResponse[2];
		HashMap<String, String> d = new HashMap<String, String>();
		String[] kv = { "route", "collect", "action", "add", "type", "航线", "shipping", "1", "id", "上海|汉堡", "userssid", DataManager.getUser().userssid };
		for (int i = 0; i < kv.length; i += 2)
			d.put(kv[i], kv[i + 1]);
		new MyFormPostTask(host.hashCode(), rm, request(host, route, 0), ROUTE + "collect", d, MyResponse.class).execute();
		Screens.waitFor(() -> route[0] != null);
		assertEquals(1, portal.commonRoutes(uid, "1").size());
		d.put("action", "delete");
		// The same parameters with action delete, sent through MyNetTask with the
		// REQUEST_TYPE_NETWORK_DECLECT type, empty the user's route list.
		new MyNetTask(RequestManager.REQUEST_TYPE_NETWORK_DECLECT, host.hashCode(), rm, request(host, route, 1), API, d, MyResponse.class).execute();
		Screens.waitFor(() -> route[1] != null);
		assertEquals("删除成功", route[1].message);
		assertEquals(0, portal.commonRoutes(uid, "1").size());
	}

	@Test
	public void timerCountsDownPerKeyAndOutlivesTheScreen() throws Exception {
		final List<Integer> ticks = new ArrayList<Integer>();
		TimerUtil.TimerListener l = new TimerUtil.TimerListener() {
			public void onTiming(int countDown) {
				ticks.add(countDown);
			}

			public void onTimeOut() {
				ticks.add(-1);
			}
		};
		Host first = Screens.start(Host.class, null);
		TimerUtil t = TimerUtil.getTimer("sms-1");
		// A 5-second countdown. After 2 s the screen finishes; the timer for the same key is the
		// same instance, with 3 s left.
		t.setAllTime(5);
		t.setCallBackInterface(l);
		t.startTimer(first);
		idle(2000);
		first.finish();
		Host second = Screens.start(Host.class, null);
		assertSame(t, TimerUtil.getTimer("sms-1"));
		assertEquals(3, t.checkCountDown());
		// A key that was never started reports -1.
		assertEquals(-1, TimerUtil.getTimer("sms-2").checkCountDown());
		// The listener is set again for the new screen. The next 4 s finish the count, so the
		// ticks run 4..0 followed by the time-out marker.
		t.setCallBackInterface(l);
		idle(4000);
		assertEquals(Arrays.asList(4, 3, 2, 1, 0, -1), ticks);
		// the app restarted 20 s after a countdown of 59 s began
		second.getSharedPreferences("LOAD_TIMER", Context.MODE_PRIVATE).edit().putLong("sms-3", new Date().getTime() / 1000 - 20).commit();
		TimerUtil again = TimerUtil.getTimer("sms-3");
		again.setCallBackInterface(l);
		again.startTimer(second);
		assertEquals(39, again.checkCountDown(), 1);
		// started again while counting down: one countdown goes on
		final List<Integer> once = new ArrayList<Integer>();
		TimerUtil twice = TimerUtil.getTimer("sms-4");
		twice.setAllTime(5);
		twice.setCallBackInterface(new TimerUtil.TimerListener() {
			public void onTiming(int countDown) {
				once.add(countDown);
			}

			public void onTimeOut() {
			}
		});
		// A second start after 1 s must not add a second countdown: 3 s in total yield only 4, 3,
		// 2.
		twice.startTimer(second);
		idle(1000);
		twice.startTimer(second);
		idle(2000);
		assertEquals(Arrays.asList(4, 3, 2), once);
	}

	@Test
	public void fileSizesOfTheAppDirectories() throws Exception {
		Context c = app();
		write(new File(c.getCacheDir(), "img/a.bin"), 2048);
		write(new File(c.getFilesDir(), "b.bin"), 512);
		File custom = new File(c.getFilesDir().getParentFile(), "custom");
		// A directory that does not exist yet reports "0.00B".
		assertEquals("0.00B", FileSizeUtil.getCustomCache(custom.getPath()));
		// 1.5 MiB is 1572864 bytes, shown as "1.50M".
		write(new File(custom, "big.bin"), 3 * 1024 * 1024 / 2);
		assertEquals("2.00K", FileSizeUtil.getInternalCacheSize(c));
		assertEquals("512.00B", FileSizeUtil.getFiles(c));
		assertEquals("1.50M", FileSizeUtil.getCustomCache(custom.getPath()));
		// The application data total is 1572864 + 2048 + 512 = 1575424 bytes, which is 1.502 MiB
		// and still rounds to "1.50M".
		assertEquals("1.50M", FileSizeUtil.getApplicationData(c, custom.getPath()));
	}

	// ---- helpers ----

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's network on or off. */
	private static void network(boolean on) {
		// Every NetworkInfo is switched together, so no connection is left up.
		for (NetworkInfo i : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(i).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets delayed posts run, then waits for the answer. */
	private static void until(Callable<Boolean> c) {
		// Advances 1100 ms first, so posts delayed by up to that long have run before polling
		// starts.
		idle(1100);
		Screens.waitFor(c);
	}

	/** A picture in the phone's album (MediaStore row Media.PATHS.size()). */
	private static File album(String name, int w, int h) throws IOException {
		// Stored in DCIM under external storage, where camera() and the provider also look.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		draw(f, w, h);
		// The new file's row number is PATHS.size() after this add.
		Media.PATHS.add(f.getPath());
		return f;
	}

	private static Uri picture(int row) {
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	private static void draw(File f, int w, int h) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		// A blue picture: PNG for names ending .png, JPEG at quality 90 for any other name.
		b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The camera app: writes a 1200x900 photo where the intent asks (fails if that directory is missing). */
	private static void camera(Intent i) throws IOException {
		Uri out = (Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		draw(new File("file".equals(out.getScheme()) ? out.getPath() : Media.PATHS.get(Integer.parseInt(out.getLastPathSegment()) - 1)), 1200, 900);
	}

	private static int width(File f) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the header, so width() gets the size without decoding the pixels.
		o.inJustDecodeBounds = true;
		try (FileInputStream in = new FileInputStream(f)) {
			BitmapFactory.decodeStream(in, null, o);
		}
		return o.outWidth;
	}

	private static void write(File f, int size) throws IOException {
		f.getParentFile().mkdirs();
		// Writes size zero bytes, creating parent directories first.
		Files.write(f.toPath(), new byte[size]);
	}

	/** Taps the chooser's add tile, then the sheet item; returns the activity it started. */
	private static IntentForResult sheet(Host host, String item) {
		// Child 0 of the row is the add tile; the sheet it opens is the latest dialog.
		host.row.getChildAt(0).performClick();
		// If no view carries the text, find returns null and this call throws.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
		return shadowOf(host).getNextStartedActivityForResult();
	}

	private static View find(View v, String text) {
		// Compares trimmed text and returns the first match, searching depth first.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	private static String toast() {
		// The toast carries its own view, with the message in textView1.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pull(View v) {
		// A press at y 20, moves every 40 px down to y 620, then a release at 700 ms: a long
		// downward drag from the top.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 620; y += 40)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
	}

	private static View footer(ListView lv) {
		// Searches from the end, since the footer row comes last; getView builds a fresh view for
		// each row checked.
		for (int i = lv.getAdapter().getCount() - 1; i >= 0; i--) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (v.findViewById(R.id.tvFooter) != null)
				return v;
		}
		return null;
	}

	private void publish(String from) throws Exception {
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		// Publication fields; the far-future dates keep each entry current.
		String[] kv = { "userssid", DataManager.getUser().userssid, "post[initiation]", from, "post[destination]", "汉堡",
				"post[shipping_type]", "1", "post[shipment_type]", "2", "post[startime]", "2099-01-01", "post[endtime]",
				"2099-02-01", "post[deadlinetime]", "2098-12-01" };
		for (int i = 0; i < kv.length; i += 2)
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		// Posts directly through NetUtil and checks for the success status text in the raw answer.
		assertTrue(NetUtil.getResponseForPost(ROUTE + "entrust_add", p).contains("\"statusCode\":200"));
	}

	private static BaseFormRequest form(final Uploaded[] got, final int i) {
		// Posts to the multi-file route; slot i of got receives the answer.
		return new BaseFormRequest() {
			public String getUrl() {
				return ROUTE + "uploads";
			}

			public Class<? extends BaseResponse> getResponseClass() {
				return Uploaded.class;
			}

			public void onDispatchMessage(Object r) {
				got[i] = (Uploaded) r;
			}
		};
	}

	private static MyUploadRequest upload(final String url, final Uploaded[] got, final int i) {
		// Uploads to the given URL; slot i of got receives the answer.
		return new MyUploadRequest() {
			public String getUrl() {
				return url;
			}

			public Class<? extends BaseResponse> getResponseClass() {
				return Uploaded.class;
			}

			public void onDispatchMessage(Object r) {
				got[i] = (Uploaded) r;
			}
		};
	}

	/** A request the host waits on; returns its request code. */
	private static int request(Host host, final MyResponse[] got, final int i) {
		// The request is attached to the host, and its hashCode is the code the tasks carry so the
		// answer finds it again.
		MyRequest r = new MyRequest() {
			public String getUrl() {
				return API;
			}

			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			public void onRespond(MyResponse response) {
				got[i] = response;
			}
		};
		host.attach(r);
		return r.hashCode();
	}
}
