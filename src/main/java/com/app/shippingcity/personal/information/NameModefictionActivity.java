/*
 * Edits the user's real name, prefilled from the "username" extra, with a delete icon that clears
 * the field. OK sends a non-empty name with the session id; on success the application's user info
 * takes the new name, the caller gets result code 1 with "newName", the screen closes and the
 * server message is toasted.
 */
package com.app.shippingcity.personal.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

/**
 * 修改姓名
 * 
 * 
 */
public class NameModefictionActivity extends BaseActivity {
	private EditText etName;
	/**
	 * Prefill value, read in onCreate before initView puts it into etName.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_modefiction_layout);
		name = this.getIntent().getStringExtra("username");
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.img_del).setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		etName.setText(name);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			modifyName();
			break;
		case R.id.img_del:
			etName.setText("");
			break;

		default:
			break;
		}
	}

	private void modifyName() {
		final String newName = etName.getText().toString();
		// Only an exactly empty string is rejected; a name of spaces alone is sent.
		if (newName.equals("")) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else {

			MyRequest request = new MyRequest() {

				@Override
				public String getUrl() {
					return "https://www.freight.example/mobile/index.php?route=member";
				}

				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					return MyResponse.class;
				}

				@Override
				public void onRespond(MyResponse response) {
					if (response.isSuccess()) {
						// The cached name changes only after the server reports success.
						application.getUserInfor().setTruename(newName);
						Intent data = new Intent();
						data.putExtra("newName", newName);
						// Result code 1 and the "newName" extra return the saved name to the
						// calling screen.
						setResult(1, data);
						finish();
						Toast.makeText(NameModefictionActivity.this,
								response.message.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			};
			HashMap<String, String> par = new HashMap<String, String>();
			RequestParameters.getInstance().ModifyName(par,
					DataManager.getUser().userssid, newName);
			request.execute(par, NameModefictionActivity.this);
		}
	}
}
