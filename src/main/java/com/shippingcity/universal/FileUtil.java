/*
 * Singleton for writing files under the external storage root. getFilePath builds
 * root/dir/fileName, and write2SDFromInput copies a stream into that file.
 */
package com.shippingcity.universal;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 外部存储上的文件读写，dir为相对外部存储根目录的路径 */
public class FileUtil {
	private static FileUtil sInstance;

	public static FileUtil getInstance() {
		// Created on the first call and shared afterwards.
		if (sInstance == null) {
			sInstance = new FileUtil();
		}
		return sInstance;
	}

	public String getFilePath(String dir, String fileName) {
		return new File(new File(Environment.getExternalStorageDirectory(), dir), fileName).getPath();
	}

	/** 把输入流写到dir/fileName，返回写好的文件 */
	public File write2SDFromInput(String dir, String fileName, InputStream input) throws IOException {
		File file = new File(getFilePath(dir, fileName));
		// Creates any missing folders of dir before the file is opened.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
			// The input stream is closed here too, even when writing fails, so callers must not
			// reuse it.
			input.close();
		}
		return file;
	}
}
