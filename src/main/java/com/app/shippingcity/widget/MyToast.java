/*
 * Keeps one toast at a time. A new message cancels the previous toast and is built on the
 * application context, so no activity is held.
 */
package com.app.shippingcity.widget;

import android.content.Context;
import android.widget.Toast;

/** 短提示，新提示替换还在显示的旧提示 */
public class MyToast {
	private static Toast sToast;

	public static void showShort(Context context, String msg) {
		if (context == null) {
			return;
		}
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		sToast.show();
	}
}
