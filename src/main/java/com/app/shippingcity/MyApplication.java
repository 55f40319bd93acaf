/*
 * Sets up process-wide state when the app starts. onCreate stores the application in static
 * fields, loads the saved user through DataManager, configures the global ImageLoader and starts
 * JPush. Other screens reach this shared object through getInstance to read or replace the
 * logged-in user and the start-port list, which are kept only in memory here.
 */
package com.app.shippingcity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.app.shippingcity.user.data.UserInforData;
import com.app.shippingcity.utils.DataManager;
import com.quavarel.R;
import com.jalmebex.manager.MyLibApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.List;

public class MyApplication extends MyLibApplication {

	// 定义为全局变量
	public static Context applicationContext;
	/**
	 * Assigned only in onCreate, so getInstance returns null until the application has been
	 * created.
	 */
	private static MyApplication instance;
	private UserInforData user;
	private List<String> startports;
	
	
	
	private static final String TAG = "JPush";
	
	public List<String> getStartports() {
		return startports;
	}

	public void setStartports(List<String> startports) {
		this.startports = startports;
	}

	public void onCreate() {
		
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		// Both static references are set before any of the setup calls below run.
		applicationContext = this;
		instance = this;
		// 初始化用户信息
		DataManager.initUser();
		// 初始化ImageLoader
		initImageLoader();
		
		JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
	};

	private void initImageLoader() {
		// Failed loads and empty URIs both fall back to default_avatar, and decoded images are
		// kept in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.cacheInMemory(true).build();
		// Disk files go under ShipPingCity/cache on external storage, named by the MD5 of the
		// image URI; 10 * 1024 * 1024 is 10485760 bytes; LIFO loads the most recently requested
		// image first, which suits fast-scrolling lists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileCount(100).diskCacheSize(10 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory()+"/ShipPingCity/cache/")))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		L.writeLogs(false);
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public UserInforData getUserInfor() {
		return user;
	}

	/**
	 * Only replaces the in-memory reference; nothing is saved here.
	 */
	public void setUser(UserInforData user) {
		this.user = user;
	}

}
