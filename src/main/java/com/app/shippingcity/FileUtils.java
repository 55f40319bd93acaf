/*
 * Removes the image folder under external storage by deleting each direct child file and then the
 * folder itself.
 */
package com.app.shippingcity;

import android.os.Environment;

import java.io.File;

/**
 * 发布货盘时压缩保存的图片目录，发布成功后清空
 */
public class FileUtils {
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/shippingcity/formats/";

	/** 删除SDPATH下的所有文件及该目录 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		// Deleting a directory only succeeds once it is empty, so this has to run after the loop.
		dir.delete();
	}
}
