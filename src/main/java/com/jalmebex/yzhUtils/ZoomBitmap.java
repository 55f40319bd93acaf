/*
 * Creates time-stamped JPEG names and shrinks images. getSmallBitmap first reads only the bounds
 * and picks a power-of-two sample size. It then decodes, scales down to the exact width keeping
 * the aspect ratio, and writes a quality-85 JPEG under external storage in PROJECT_NAME/subDir.
 * The result is the new file's path.
 */
package com.jalmebex.yzhUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 图片命名与压缩 */
public class ZoomBitmap {

	/** SD卡上本应用的目录名 */
	public static final String PROJECT_NAME = "ShipPingCity";

	/** 按当前时间生成的jpg文件名 */
	public static String getImageName() {
		return new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmssSSS'.jpg'", Locale.CHINA).format(new Date());
	}

	/** 把图片缩到宽不超过width, 存为 SD卡/PROJECT_NAME/subDir/ 下的新jpg, 返回其路径 */
	public static String getSmallBitmap(String srcPath, String subDir, int width) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// A bounds-only decode leaves outWidth at 0 or less for unreadable files; width must be
		// positive for the doubling loop below to stop.
		if (opts.outWidth <= 0 || width <= 0) {
			throw new IOException("无法读取图片: " + srcPath);
		}
		opts.inSampleSize = 1;
		// Keeps the decoded width at or above the target, e.g. 4000 px to 800 gives sample 4 and a
		// 1000 px decode.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			throw new IOException("无法解码图片: " + srcPath);
		}
		// Continuing the example, 1000x750 scales to 800x600; max(1, ...) keeps very wide images
		// at least 1 px tall.
		if (bitmap.getWidth() > width) {
			Bitmap small = Bitmap.createScaledBitmap(bitmap, width,
					Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
			bitmap.recycle();
			bitmap = small;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), PROJECT_NAME + "/" + subDir);
		dir.mkdirs();
		File out = new File(dir, getImageName());
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}
}
