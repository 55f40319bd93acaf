/*
 * Displays a URL with new options built on every call: one placeholder for loading, failure and
 * empty URLs, with memory and disk caching.
 */
package com.shippingcity.photoUtils.localAlbum.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 用Universal Image Loader加载图片 */
public class UniversalImageLoadTool {

	/** 加载url到imageView，加载中、失败或url为空时显示defaultResId */
	public static void disPlay(String url, ImageView imageView, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageOnFail(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Uses the global loader directly, without the init-on-demand of UilManager.getLoader, so
		// the loader must already be initialized.
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
