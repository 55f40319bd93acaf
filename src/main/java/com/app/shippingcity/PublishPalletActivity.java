/*
 * First screen for publishing a pallet. Three date buttons each open a DatePickerView that writes
 * the chosen date into its own text view, and the next button opens AddPalletActivity. The dates
 * are only shown as text here and are not passed to the next screen.
 */
package com.app.shippingcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.widget.DatePickerView;
import com.quavarel.R;

public class PublishPalletActivity extends BaseActivity {
	private TextView tv_date_start, tv_date_end, tv_date_deadline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_pallet_layout);
		initView();
	}

	private void initView() {
		// String concatenation, so the title reads "添加货盘1".
		String titleName = "添加货盘" + 1;
		setTitlebar(R.drawable.btn_com_back_nor, titleName, TITLEBAR_HIDE_VIEW);
		tv_date_start = (TextView) findViewById(R.id.tv_date_start);
		tv_date_end = (TextView) findViewById(R.id.tv_date_end);
		tv_date_deadline = (TextView) findViewById(R.id.tv_date_deadline);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_date_start).setOnClickListener(this);
		findViewById(R.id.btn_deadline).setOnClickListener(this);
		findViewById(R.id.btn_end_date).setOnClickListener(this);
	}

	public void setDate(final TextView text) {
		DatePickerView datePickerView = new DatePickerView(this, new DatePickerView.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// DatePicker months count from zero, hence the +1; year 2013, month 11, day 18
				// shows "2013-12-18", and there is no zero padding, so March 5 shows "2013-3-5".
				text.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, 2013, 11, 18);
		datePickerView.myShow();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			startActivity(new Intent(this, AddPalletActivity.class));
			break;
		case R.id.btn_date_start:
			setDate(tv_date_start);
			break;
		case R.id.btn_end_date:
			setDate(tv_date_end);
			break;
		case R.id.btn_deadline:
			setDate(tv_date_deadline);
			break;

		}
	}
}
