/*
 * Dialog with no title, a transparent window background and a message set in the constructor;
 * touching outside does not close it.
 */
package com.app.shippingcity.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.quavarel.R;

/** 加载中的模态转圈对话框 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String msg) {
		super(context);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customprogressdialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.customprogressdialog_msg)).setText(msg);
	}

	/** 请求结束：关闭对话框 */
	public void stopAndDismiss() {
		// The guard makes a call while the dialog is hidden do nothing.
		if (isShowing()) {
			dismiss();
		}
	}
}
