/*
 * Runs password recovery by phone: getCode checks the typed number, starts a countdown on the send
 * button and asks the server for an SMS code, and submit then sends the new password with that
 * code. The phone number sent by submit is the one saved in myPhone by the last getCode call. The
 * phone field is not read again at submit time, so a code must be requested before submitting. The
 * countdown object is created in initView, started in getCode and cancelled in onDestroy.
 */
package com.app.shippingcity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.utils.TimeCountCode;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity {
	private Button btnSendSms;
	private EditText etPhone, etCheckCode, etPassword, etComPassword;
	private TimeCountCode timeCountCode;
	/**
	 * Phone number saved when a code was last requested; submit reuses it and does not re-read
	 * etPhone.
	 */
	private String myPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_layout);
		initView();
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor, "忘记密码", TITLEBAR_HIDE_VIEW);
		btnSendSms = (Button) findViewById(R.id.btnSendSms);
		btnSendSms.setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etComPassword = (EditText) findViewById(R.id.etComPassword);
		// Set up with a 60000 ms total and a 1000 ms step and bound to btnSendSms. Each getCode
		// call with a valid number restarts it.
		timeCountCode = new TimeCountCode(60000, 1000, btnSendSms);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSendSms:
			getCode();
			break;
		case R.id.btnSubmit:
			submit();
			break;
		}
	}

	private void submit() {
		String psw = etPassword.getText().toString();
		String code = etCheckCode.getText().toString();
		String coPsw = etComPassword.getText().toString();
		// Length above 4 means at least five characters. For example, "abcd" (4) gets the
		// minimum-length toast and "abcde" (5) moves on to the match check. The code field itself
		// is never checked for being empty.
		if(psw.length() > 4){
			if(psw.equals(coPsw)){
				MyRequest request = new MyRequest(){
					@Override
					public String getUrl() {
						return "https://www.cargoportal.example/mobile/index.php?route=member";
					}

					@Override
					public Class<? extends BaseResponse> getResponseClass() {
						return MyResponse.class;
					}

					@Override
					public void onRespond(MyResponse response) {
						if(response.isSuccess()){
							Toast.makeText(ForgetPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
							// Closing the screen on success returns the user to the activity that
							// opened it.
							finish();
						}else{
							Toast.makeText(ForgetPasswordActivity.this, response.message.toString(), Toast.LENGTH_SHORT).show();
						}
					}
				};
				HashMap<String, String> params = new HashMap<String,String>();
				// Fills params from the saved phone, the new password and the typed code.
				RequestParameters.getInstance().FindPassword(params, myPhone, psw, code);
				request.execute(params, this);
			}else{
				Toast.makeText(ForgetPasswordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(ForgetPasswordActivity.this, "密码至少要5位", Toast.LENGTH_SHORT).show();
		}
		
	}

	private void getCode() {
		myPhone = etPhone.getText().toString();
		boolean isvalid = PhoneUitls.getInstance().isPhoneNumberValid(myPhone);
		if(isvalid){
			// The countdown starts before the request is sent, so it runs whether or not the
			// server accepts the request.
			timeCountCode.start();
			MyRequest request = new MyRequest(){
				@Override
				public String getUrl() {
					return "https://www.cargoportal.example/mobile/index.php?route=member";
				}

				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					return MyResponse.class;
				}

				@Override
				public void onRespond(MyResponse response) {
					// A failed response shows nothing here; the countdown keeps running anyway.
					if(response.isSuccess()){
						Toast.makeText(ForgetPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
					}
				}
			};
			HashMap<String, String> params = new HashMap<String,String>();
			RequestParameters.getInstance().findpswCode(params, myPhone);
			request.execute(params, this);
		}else{
			Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
		
		
	}


	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown started in getCode once the activity goes away.
		timeCountCode.cancel();
	}
}
