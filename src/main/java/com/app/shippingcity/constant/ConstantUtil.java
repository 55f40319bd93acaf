/*
 * Shared string constants: the SharedPreferences file name, storage paths for images, cache and
 * downloads, and keys for Intent extras and a pallet-list refresh; only the cache path has slashes
 * at both ends.
 */
package com.app.shippingcity.constant;

/**
 * 系统历量 放置SharedPreferences参数名
 */
public class ConstantUtil {

	/** sharedPreference 文件名 **/
	public static final String SETTING_PRE = "setting_pre";
	/** 应用程序图片根目录 **/
	public static final String IMAGE_DIR = "shippingcity/image";
	/** 图片缓存 **/
	public static final String IMAGE_CACHE = "/shippingcity/cache/";
	/** 下载缓存目录 **/
	public static final String DOWNLOAD_CACHE = "shippingcity/download";

	public static final String EXTRA_IMAGE_URLS = "image_urls";

	public static final String EXTRA_IMAGE_INDEX = "image_index";

	public static final String REFRESH_HUOPAN = "pallet_list";
}
