/*
 * Lets the user add a frequently used route. It reads a start and an end place and posts them,
 * joined by a pipe, with the user's session id and the type the caller passed in. On success it
 * returns RESULT_OK to the caller and closes. The type extra also chooses the field hints, and a
 * progress dialog stays up until the response arrives.
 */
package com.app.shippingcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

/**
 * 添加常用航线
 */
public class AddNewRouteActivity extends BaseActivity {
	private EditText et_start, et_end;
	private String type;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_route_layout);
		// Read once here and used twice: as the switch for the hints below and as the type field
		// of the request. A missing extra is passed on as null.
		type = getIntent().getStringExtra("type");
		setTitlebar(R.drawable.btn_com_back_nor, "添加常用航线", TITLEBAR_HIDE_VIEW);
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		if ("3".equals(type)) {
			et_start.setHint("起始地");
			et_end.setHint("目的地");
		}
		findViewById(R.id.btnSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnSubmit) {
			addRoute();
		}
	}

	private void addRoute() {
		String start = et_start.getText().toString().trim();
		String end = et_end.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty and no
		// request is sent.
		if (start.equals("") || end.equals("")) {
			MyToast.showShort(this, "请填写起止地点");
			return;
		}
		dialog = new CustomProgressDialog(this, "努力加载中...");
		dialog.show();
		MyRequest request = new MyRequest() {
			@Override
			public String getUrl() {
				return "https://www.cargo-portal.example/mobile/index.php?route=collect";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				// Dismissed before the result check, so the dialog closes on both success and
				// failure.
				dialog.stopAndDismiss();
				if (response.isSuccess()) {
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					MyToast.showShort(AddNewRouteActivity.this, response.message.toString());
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// The route is one string with start and end joined by '|': start A and end B become
		// "A|B".
		RequestParameters.getInstance().addCommonRoute(params,
				DataManager.getUser().userssid, start + "|" + end, type);
		request.execute(params, this);
	}
}
