/*
 * Holds the shared image-loading setup. init keeps the application context and builds default
 * options with an empty/failed-image placeholder and memory and disk caching. getLoader
 * initializes the global ImageLoader with those options only if nothing has initialized it yet, so
 * init must run before the first getLoader call.
 */
package com.jalmebex.manager;

import android.content.Context;

import com.app.shippingcity.myapp_lib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Universal Image Loader 的入口: 默认显示选项, 以及按需初始化的 ImageLoader */
public class UilManager {

	private static Context sContext;
	private static DisplayImageOptions sOption;

	public static void init(Context context) {
		// The application context is kept so the static field does not hold an activity.
		sContext = context.getApplicationContext();
		sOption = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty_pic)
				.showImageOnFail(R.drawable.ic_empty_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 应用已自行配置 ImageLoader 时沿用其配置, 否则用库的默认配置初始化 */
	public static ImageLoader getLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(sContext)
					.defaultDisplayImageOptions(sOption).build());
		}
		return loader;
	}

	public static DisplayImageOptions getOption() {
		return sOption;
	}
}
