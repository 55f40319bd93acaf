/*
 * Shows short messages through one shared custom Toast built from a layout. initSingleTone must
 * run before any show, because show uses the static toast and text view that it creates.
 */
package com.jalmebex.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shippingcity.myapp_lib.R;

public class MyToast {

	private MyToast(Context context) {

	}

	private static Toast sToast;
	private static Context sContext;
	private static TextView sTvTitle;

	/**
	 * Only the first call builds the toast; later calls, even with another context, keep the first
	 * one.
	 */
	public static void initSingleTone(Context context) {
		if (sToast == null) {
			sContext = context;
			sToast = new Toast(context);
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflate.inflate(R.layout.custom_toast, null);
			sTvTitle = (TextView) v.findViewById(R.id.textView1);
			sToast.setView(v);
			sToast.setDuration(Toast.LENGTH_SHORT);

			// 设置 显示位置
			sToast.setGravity(Gravity.BOTTOM, 0, 200);
		}
	}

	public static void show(CharSequence msg) {
		showMyCustomToast(msg);
	}

	public static void show(int number) {
		showMyCustomToast(String.valueOf(number));
	}

	/**
	 * Reusing the one Toast means a new message replaces the text of a toast still on screen.
	 */
	private static void showMyCustomToast(CharSequence msg) {
		sTvTitle.setText(msg);
		sToast.show();
	}
}
