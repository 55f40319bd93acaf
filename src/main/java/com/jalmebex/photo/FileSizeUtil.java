/*
 * Measures disk usage of directory trees and formats it as a two-decimal string in B, K, M or G.
 * Each public method picks one or more directories (cache, files, databases, shared prefs,
 * external cache or caller-given paths), sums them with getFilesSize, and formats the byte total
 * once with FormetFileSize. Nothing is cached between calls; every call walks the tree again.
 */
package com.jalmebex.photo;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtil {

	/** 递归求取目录文件大小 */
	private static long getFilesSize(File f) {
		// Sums file lengths at every depth by recursing into subdirectories. A null or empty
		// listing, as from an empty folder, a missing path or a plain file, counts as 0.
		long size = 0;
		File flist[] = f.listFiles();
		if (flist == null || flist.length == 0) {
			Log.e("FileUtils", "文件夹：" + f.getPath() + "为空文件夹");
			return 0;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFilesSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * 转化文件大小
	 */
	private static String FormetFileSize(long fileS) {// 转换文件大小
		// Units step at powers of 1024: 1536 bytes gives "1.50K", and 1048575 gives 1023.999…,
		// shown as "1024.00K".
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 根据路径求目录文件大小
	 */
	public static String getSize(String path) {

		File file = new File(path);
		long len = getFilesSize(file);
		return FormetFileSize(len);
	}

	/**
	 * 根据文件夹求文件大小
	 */
	public static String getSize(File file) {
		long len = getFilesSize(file);
		return FormetFileSize(len);
	}

	/**
	 * 根据路径求目录文件大小
	 */
	public static String getFileSize(String filePath) throws IOException {
		File file = new File(filePath);
		long len = getFilesSize(file);
		return FormetFileSize(len);
	}

	/**
	 * 内部存储
	 */
	public static String getInternalCacheSize(Context context) {
		return getSize(context.getCacheDir());
	}

	/**
	 * 获取SharedPreference文件大小
	 */
	public static String getSharedPreferenceSize(Context context) {

		// The path is built from the package name under /data/data rather than from a Context
		// directory call.
		return getSize(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
	}

	/**
	 * Apps File
	 */

	public static String getFiles(Context context) {
		return getSize(context.getFilesDir());
	}

	/**
	 * 得到外置存储
	 */
	public static String getExternalCache(Context context) {
		String size = "";
		// The external cache is counted only when storage is mounted; otherwise the result is an
		// empty string, not "0.00B".
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size = getSize(context.getExternalCacheDir());
		}
		return size;
	}

	/**
	 * 得到选择的指定目录缓存
	 */
	public static String getCustomCache(String Filepath) {
		return getSize(new File(Filepath));
	}

	/**
	 * 得到SQLite数据库位置缓存目录
	 */
	public static String getDatabases(Context context) {
		return getSize(new File("/data/data/" + context.getPackageName() + "/databases"));
	}

	/**
	 * 计算应用程序的所有数据缓存大小
	 */
	public static String getApplicationData(Context context, String... filepaths) throws IOException {
		long size = 0;
		// Raw byte totals are added first and formatted once at the end, so rounding happens only
		// once.
		size = getFilesSize(context.getCacheDir());// Internal Storage
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFilesSize(context.getExternalCacheDir()); // External Cache
		}

		size += getFilesSize(new File("/data/data/" + context.getPackageName() + "/databases")); // SqLite
		size += getFilesSize(new File("/data/data/" + context.getPackageName() + "/shared_prefs")); // SharedPreference
		size += getFilesSize(context.getFilesDir()); // Apps File

		// Each extra path is measured into the array and then added to the total; null or empty
		// varargs add nothing.
		if (filepaths != null && filepaths.length > 0) {
			long[] customCaches = new long[filepaths.length];
			for (int i = 0; i < filepaths.length; i++) {
				customCaches[i] = getFilesSize(new File(filepaths[i]));
			}
			for (long cache : customCaches) {
				size += cache;
			}
		}

		return FormetFileSize(size);
	}

	public static String getAllMemory(Context context) {
		// Sums the internal cache plus three fixed folders on external storage, without checking
		// whether storage is mounted.
		long size = 0;
		size = getFilesSize(context.getCacheDir());// Internal Storage

		size += getFilesSize(new File(Environment.getExternalStorageDirectory() + File.separator + "BaiduMapSDK"
				+ File.separator + context.getPackageName() + File.separator + "cache"));
		size += getFilesSize(new File(Environment.getExternalStorageDirectory() + File.separator + "ShareSDK"
				+ File.separator + context.getPackageName() + File.separator + "cache"));
		size += getFilesSize(new File(Environment.getExternalStorageDirectory() + File.separator + "TuanGou"
				+ File.separator + "img"));

		return FormetFileSize(size);
	}

}
