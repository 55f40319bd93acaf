/*
 * Changes the password: the three fields are checked locally, then the new and old passwords go to
 * the server with the session id. On success the stored user is cleared from both DataManager and
 * the application, LoginActiviy is opened and this screen closes, so the user signs in again. A
 * failed response shows the server message and leaves the form open.
 */
package com.app.shippingcity.personal.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.user.LoginActiviy;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

/**
 * 修改密码
 * 
 * 
 */
public class ModifyPasswordActivity extends BaseActivity {
	private EditText etPasswordold;
	private EditText etnewPassword;
	private EditText etComfrig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modefiy_password_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		etPasswordold = (EditText) findViewById(R.id.etPasswordold);
		etnewPassword = (EditText) findViewById(R.id.etnewPassword);
		etComfrig = (EditText) findViewById(R.id.etComfrig);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			ModifyPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and the first one that fails shows its toast and stops. Example: old
	 * "abcd" and new "abc" pass the empty check, then fail length 3 < 4, and the new field is
	 * cleared.
	 */
	private void ModifyPassword() {
		final String oldPsw = etPasswordold.getText().toString();
		final String newPsw = etnewPassword.getText().toString();
		String comNewpsw = etComfrig.getText().toString();
		// TextUtils.isEmpty treats both null and "" as empty, so all three fields must hold text.
		if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw)
				|| TextUtils.isEmpty(comNewpsw)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (newPsw.length() < 4) {
			Toast.makeText(this, "密码不能少于5位", Toast.LENGTH_SHORT).show();
			etnewPassword.setText("");
		} else if (oldPsw.equals(newPsw)) {
			Toast.makeText(this, "新密码和旧密码不能一样", Toast.LENGTH_SHORT).show();
			etnewPassword.setText("");
		} else if (!newPsw.equals(comNewpsw)) {
			MyToast.showShort(ModifyPasswordActivity.this, "两次输入的密码不一致！");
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
						// 清空当前用户信息
						DataManager.setUser(null);
						application.setUser(null);
						Intent intent = new Intent(ModifyPasswordActivity.this,
								LoginActiviy.class);
						startActivity(intent);
						Toast.makeText(ModifyPasswordActivity.this,
								response.message.toString(), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						MyToast.showShort(ModifyPasswordActivity.this, response.message);
					}
				}
			};
			HashMap<String, String> par = new HashMap<String, String>();
			// The new password is passed before the old one.
			RequestParameters.getInstance().ModifyPasword(par,
					DataManager.getUser().userssid, newPsw, oldPsw);
			request.execute(par, ModifyPasswordActivity.this);
		}

	}

}
