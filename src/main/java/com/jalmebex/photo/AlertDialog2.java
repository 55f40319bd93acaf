/*
 * Behaves like AlertDialog but inflates view_alertdialog2 through the protected constructor.
 */
package com.jalmebex.photo;

import android.content.Context;

import com.app.shippingcity.myapp_lib.R;

/** 另一种外观的提示框(view_alertdialog2), 用法同 AlertDialog */
public class AlertDialog2 extends AlertDialog {

	public AlertDialog2(Context context) {
		super(context, R.layout.view_alertdialog2);
	}
}
