/*
 * Two static helpers: a blank-string test that trims first, and a check that the active network is
 * connected.
 */
package com.example.jpushdemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 来自极光推送示例的工具方法 */
public class ExampleUtil {

	/** null、空串或全是空白都算空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager or no active network both give false.
		NetworkInfo info = conn == null ? null : conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
