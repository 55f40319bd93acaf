/*
 * Edits the mailing address passed in as "address": the field is prefilled, the delete icon clears
 * it, and OK sends the text with the session id. On a successful response the cached user info
 * gets the new address, the caller receives result code 3 with "newAddress", and the screen closes
 * with a toast.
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
 * 修改邮寄地址
 * 
 * 
 */
public class CompanyModifyActivity extends BaseActivity {
	/**
	 * Prefill value, read in onCreate before initView writes it into the field.
	 */
	private String address;
	private EditText etAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_modify_layout);
		address = this.getIntent().getStringExtra("address");
		initView();
	}

	private void initView() {
		etAddress = (EditText) findViewById(R.id.etAddress);
		etAddress.setText(address);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.img_del).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch acts only on this screen's three
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			modifyAddress();
			break;
		case R.id.img_del:
			etAddress.setText("");
			break;

		default:
			break;
		}
	}

	private void modifyAddress() {
		final String newAddress = etAddress.getText().toString();
		// Only an exactly empty string is rejected; text of spaces alone is sent.
		if (newAddress.equals("")) {
			Toast.makeText(this, "请输入新地址", Toast.LENGTH_SHORT).show();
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
						// The local cache changes only after the server accepts, so it matches
						// what was saved.
						application.getUserInfor().setCom_address(newAddress);
						Intent data = new Intent();
						data.putExtra("newAddress", newAddress);
						// Result code 3 plus the "newAddress" extra carry the saved text back to
						// the starting screen.
						setResult(3, data);
						finish();
						Toast.makeText(CompanyModifyActivity.this, "修改成功！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			};
			HashMap<String, String> par = new HashMap<String, String>();
			RequestParameters.getInstance().ModifyAddress(par,
					DataManager.getUser().userssid, newAddress);
			request.execute(par, CompanyModifyActivity.this);
		}
	}
}
