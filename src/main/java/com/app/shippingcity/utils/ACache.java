/*
 * File-based cache under the app cache directory. put writes an expiry timestamp followed by the
 * serialized object. getAsObject reads the timestamp first and returns the object only if it has
 * not passed; otherwise it deletes the file. Each key maps to a file named after key.hashCode(),
 * so two keys with equal hashes share one file.
 */
package com.app.shippingcity.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 应用缓存目录下的文件缓存，每条带保存时长，过期后读取返回null并删除。
 */
public class ACache {
	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		// For example, key "a" is stored in the file named 97.
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	/** 保存对象，saveTime为保存的秒数 */
	public void put(String key, Serializable value, int saveTime) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			// Expiry is absolute milliseconds: saveTime 60 stores now plus 60000. The long
			// multiply keeps large saveTime values from overflowing int.
			out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write removes the partial file, so later reads never see a truncated entry.
			file(key).delete();
		} finally {
			close(out);
		}
	}

	/** 读取对象，不存在或已过期返回null */
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		boolean expired = false;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			if (in.readLong() < System.currentTimeMillis()) {
				expired = true;
				return null;
			}
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			expired = true;
			return null;
		} finally {
			close(in);
			// Expired or unreadable entries are deleted only after the stream has been closed.
			if (expired) {
				f.delete();
			}
		}
	}

	/** 清空应用的缓存目录(ACache的文件也在其中) */
	public static void clearAll(Context ctx) {
		delete(ctx.getCacheDir());
	}

	private static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses first so each subdirectory is empty before it is deleted; the cache
				// directory itself is kept.
				delete(f);
				f.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
