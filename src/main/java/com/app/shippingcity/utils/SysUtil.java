/*
 * Opens the full-screen picture browser. The URL list is copied into a String array and sent with
 * the starting index as intent extras.
 */
package com.app.shippingcity.utils;

import android.content.Context;
import android.content.Intent;

import com.jalmebex.activity.FullScreenPictrueBrowse;

import java.util.ArrayList;

public class SysUtil {

	/** 全屏浏览图片，从第index张开始 */
	public static void showImages(Context context, int index, ArrayList<String> urls) {
		Intent intent = new Intent(context, FullScreenPictrueBrowse.class);
		intent.putExtra("KEY_DATA", urls.toArray(new String[urls.size()]));
		intent.putExtra("KEY_INDEX", index);
		context.startActivity(intent);
	}
}
