/*
 * Logs a string or an int at error level under a public, changeable static tag.
 */
package com.jalmebex.utils;

import android.util.Log;

public class Mylog {
	public static String tag="Mylog";

	public static void show(String msg){
		Log.e(tag+"", msg);
	}

	public static void show(int num){
		Log.e(tag+"", num+"");
	}
}
