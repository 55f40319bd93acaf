/*
 * Date picker dialog that sets a fixed title just before showing; the listener gets the chosen
 * date with months numbered from 0.
 */
package com.app.shippingcity.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/** 选择日期的对话框，monthOfYear从0开始 */
public class DatePickerView extends DatePickerDialog {

	public DatePickerView(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}

	public void myShow() {
		setTitle("请选择日期");
		show();
	}
}
