/*
 * Offers and performs an app update. upgradeApp compares a server-supplied version code with the
 * installed one and, when it is newer, shows a dialog whose confirm button starts a background
 * download into external storage. While the file is written, a status-bar notification shows the
 * progress, refreshed once a second by a helper thread from the shared mProgress and
 * mNewAppFileLength. The mDownloading flag ends that loop. After a successful download the package
 * installer is opened for the file and the notification becomes a tap-to-install entry. All state
 * is static, so each upgradeApp call overwrites the shared activity, save path and version info.
 */
package com.jalmebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.shippingcity.myapp_lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.util.ByteArrayBuffer;

/**APP升级
 */
public class UpgradUtil {
	
	/**
	 * A fixed id, so every later notify call updates the same notification instead of adding a new
	 * one.
	 */
	private static final int NOTIFY_ID = 1234;
	
	/**
	 * Used for the dialog, the package manager, starting the installer and building pending
	 * intents.
	 */
	private static Activity mContext;
	private static MyVersionInfor infor;
	private static String sSavePath;
	
	/**
	 * Server data for one offer: dialog text, expected size in bytes, download URL and version
	 * code.
	 */
	public static class MyVersionInfor{
		public String message;
		public int length;
		public String url;
		public int versionCode;
	}
	/**
	 * Expected size in bytes, taken from the caller's length, or from Content-Length when that is
	 * zero or less; it is the divisor for the percentage.
	 */
	private static int mNewAppFileLength;
	/**
	 * Volatile because the download thread writes it while the notification thread reads it.
	 */
	private static volatile int mProgress = 0;
	/**
	 * The notification updater loops while this is true.
	 */
	private static volatile boolean mDownloading = true;
	private static NotificationManager mNotificationManager;
	private static Notification mNotify;
	
	/**
	 * savePath is appended directly to the external storage root, so it needs a leading separator,
	 * for example "/app/new.apk".
	 */
	public static void upgradeApp(final Activity context, final int length, final String msg, final String url, final int versionCode, String savePath){
		sSavePath = savePath;
		mContext = context;
		infor = new MyVersionInfor();
		infor.length = length;
		infor.message = msg;
		infor.url = url;
		infor.versionCode = versionCode;
		mNewAppFileLength = infor.length;
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			int installedVersionCode = packageInfo.versionCode;
			// Only a strictly greater code triggers the dialog. Example: server 12 against
			// installed 11 shows it, while 11 against 11 shows nothing.
			if (infor.versionCode > installedVersionCode) {
				Log.e("UpgradUtil", "\u8930\u64b3\u58a0\u9417\u581f\u6e70\u951b\ufffd"+versionCode+"|\u93c2\u626e\u5897\u93c8\ue10a\u7d30"+infor.versionCode);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("新版本");
				builder.setMessage(infor.message);
				builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpGrade(infor.url);
					}
				});
				// A null listener just dismisses the dialog.
				builder.setNegativeButton("下次", null);
				builder.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, this is only logged and no dialog is shown.
			e.printStackTrace();
		}
	}
	
	private static void startUpGrade(String url){
		// A null or empty URL starts nothing.
		if (!TextUtils.isEmpty(url)) {
			
			AsyncTask<String, Integer, String> upgradeTask = new AsyncTask<String, Integer, String>() {
				
				private File apkFile;
				@Override
				protected String doInBackground(String... params) {
					URL urls = null;
					HttpURLConnection urlConn = null;
					InputStream is = null;
					FileOutputStream fos = null;
					PackageManager pm = mContext.getPackageManager();
					// Example: root "/storage/emulated/0" plus "/app/new.apk" gives
					// "/storage/emulated/0/app/new.apk".
					String apkFileName = Environment.getExternalStorageDirectory()+sSavePath;
					apkFile = new File(apkFileName);
					// Creates missing directories so that the FileOutputStream can be opened.
					if(!apkFile.getParentFile().exists()){
						apkFile.getParentFile().mkdirs();
					}
					try {
						urls = new URL(params[0]);
						urlConn = (HttpURLConnection) urls.openConnection();
						// Any non-200 reply falls through to return null, and no notification is
						// shown.
						if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							is = urlConn.getInputStream();
							if (mNewAppFileLength <= 0) {
								mNewAppFileLength = urlConn.getContentLength();
							}
							fos = new FileOutputStream(apkFileName);
							// The counters are reset before publishProgress, because the updater
							// thread started from there loops on mDownloading and reads mProgress.
							mProgress = 0;
							mDownloading = true;
							// The value -1 is not read; the call only makes onProgressUpdate run
							// once on the UI thread.
							publishProgress(-1);
							ByteArrayBuffer byteBuf = new ByteArrayBuffer(3000);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = is.read(buffer)) != -1) {
								// Running count of bytes received, read by the notification
								// updater.
								mProgress += len;
								byteBuf.append(buffer, 0, len);
								fos.write(buffer, 0, len);
							}
							fos.flush();
							// The finally block still runs after this return, closing both streams
							// and clearing mDownloading.
							return "OK";
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						if (null!=is) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (null!=fos) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Cleared on every exit path, so the updater thread also stops after a
						// failure.
						mDownloading  = false;
					}
					return null;
				}
				
				@Override
				protected void onProgressUpdate(Integer... values) {
					showStartDownloadNotify();
				}

				@Override
				protected void onPostExecute(String result) {
					// On failure (null) only the flag is cleared, and the notification keeps its
					// last progress.
					if (result!=null) {
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						        // The installer opens right away; the notification is also changed
						        // so the user can reopen it later.
						        mContext.startActivity(intent);
						        finishCustomNotify("点击安装", apkFile);
						
					}
					mDownloading = false;
				}
			};
			upgradeTask.execute(url);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private static void showStartDownloadNotify(){
		String appName = null;
		try {
            PackageManager packageManager = mContext.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            appName = (String)packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
		mNotify = new Notification(R.drawable.ic_refresh_nor,appName+"更新", System.currentTimeMillis());
		
		
		mNotify.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notify_item_upgrade);
		Intent intent = new Intent();
		// A placeholder tap target that finishCustomNotify later replaces with the install intent.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 4194304);
		
		mNotify.contentIntent = contentIntent;
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_ID, mNotify);
		// Waits one second off the UI thread, then starts the periodic updater.
		new Thread(){
			public void run() {
				super.run();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateCustomNotify();
			}
		}.start();
	}
	private static void updateCustomNotify() {
		// Example: a total of 2000000 and mProgress of 500000 give 25, which "##0" formats as
		// "25%".
		final float total = mNewAppFileLength;
		final DecimalFormat fnum = new DecimalFormat("##0");
		new Thread(){
			public void run() {
				super.run();
				while (mDownloading) {
					float current = mProgress;
					float count = (current/total)*100;
					String message = fnum.format(count);
					mNotify.contentView.setTextViewText(R.id.tv_id, message+"%");
					// The bar uses raw byte counts: the maximum is the file length and the
					// position is the bytes received.
					mNotify.contentView.setProgressBar(R.id.progressBar1, mNewAppFileLength, mProgress , false);
					
					// Re-posting under the same id refreshes the existing notification.
					mNotificationManager.notify(NOTIFY_ID, mNotify);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.e("UpgradUtil", "\u93c7\u5b58\u67ca\u7efe\u8de8\u25bc\u7f01\u64b4\u6f6b\u951b\ufffd");
			}
		}.start();
	}
	private static void finishCustomNotify(String notifyText, File apkFile){
		
		// Does nothing if no download notification was ever shown.
		if (mContext==null||mNotify==null) return ;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is set because the activity is launched from a notification rather than from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = Uri.fromFile(apkFile);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(data , type );
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		
		mNotify.contentIntent = contentIntent;
		mNotify.contentView.setTextViewText(R.id.tv_id, notifyText);
		// Shows a full bar once the download has finished.
		mNotify.contentView.setProgressBar(R.id.progressBar1, 100 , 100 , false);
		mNotificationManager.notify(NOTIFY_ID, mNotify);
		// Also ends the updater loop if it is still running.
		mDownloading = false;
	}
}
