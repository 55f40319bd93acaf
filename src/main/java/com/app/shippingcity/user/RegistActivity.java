/*
 * Drives phone-number sign-up in two steps. The send button checks the number, starts a 60-second
 * countdown on itself and posts a request for an SMS code. The register button checks the number,
 * the typed code and the agreement checkbox, then posts the code for verification. Each click
 * first copies the phone field into phoneNumber, so both requests and the next screen use the
 * number as it stood at that click. On success it opens PerfectInformationActivity with the number
 * and finishes; server failures show the response message in a toast.
 */
package com.app.shippingcity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyParamsBuilder;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.user.data.GetSmsCodeResponse;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.utils.TimeCountCode;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

public class RegistActivity extends BaseActivity {
	
	/**
	 * Countdown bound to btnSendSms; it is created in initView and cancelled in onDestroy.
	 */
	private TimeCountCode	timeCountCode;
	/**
	 * Refreshed from etPhone on every click before the switch runs; regist and sendCode read this
	 * copy, not the field.
	 */
	private	String 			phoneNumber;
	
	private EditText		etPhone,
							etCheckCode;
	
	private Button			btnSendSms;
	
	private CheckBox		cbCheck;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_user_layout1);
		initView();
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor, "注册", TITLEBAR_HIDE_VIEW);
		etPhone = (EditText) findViewById(R.id.etPhone);
		btnSendSms = (Button) findViewById(R.id.btnSendSms);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		cbCheck = (CheckBox) findViewById(R.id.cbAgreeRegistAgreement);
		btnSendSms.setOnClickListener(this);
		findViewById(R.id.btnRegist).setOnClickListener(this);
		findViewById(R.id.tvRegistAgreement).setOnClickListener(this);
		// 60000 ms in total with 1000 ms ticks gives about sixty one-second label updates before
		// the button is enabled again.
		timeCountCode = new TimeCountCode(60000,1000,btnSendSms);
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; ids not handled in the switch fall to default and
		// do nothing here.
		super.onClick(v);	
		// Read even for the agreement link, so phoneNumber always matches the field at the latest
		// click.
		phoneNumber = etPhone.getText().toString();
		switch (v.getId()) {
		
		case R.id.btnSendSms:
			sendCode();
			break;
			
		case R.id.tvRegistAgreement:
			startActivity(new Intent(this, ServiceAgreementActivity.class));
			break;
		case R.id.btnRegist://验证短信验证码
			regist();
			break;
		default:
			break;
		}
	}

	/**验证短信验证码*/
	private void regist() {
		// Checks run in a fixed order: valid phone, non-empty code, then agreement ticked. Only
		// the first failure is reported, and the request is sent only when all pass; e.g. a valid
		// number with code "1234" and the box unticked shows the agreement prompt and makes no
		// network call.
		String code = etCheckCode.getText().toString();
		boolean isValid = PhoneUitls.getInstance().isPhoneNumberValid(phoneNumber);
		if(isValid){
			// Only the exact empty string is rejected; a code made of spaces is still sent to the
			// server.
			if(!code.equals("")){
				if(cbCheck.isChecked()){
					// The response is parsed as plain MyResponse, since only its success flag and
					// message are read.
					MyRequest request = new MyRequest() {
						
						@Override
						public String getUrl() {
							return "https://www.cargo-port.example/mobile/index.php?route=member";
						}
						
						@Override
						public Class<? extends BaseResponse> getResponseClass() {
							return MyResponse.class;
						}

						@Override
						public void onRespond(MyResponse response) {
							if(response.isSuccess()){
								// The number travels on as the "phone" extra, and finish() removes
								// this screen so Back from the next one does not return here.
								Intent intent = new Intent();
								intent.putExtra("phone", phoneNumber);
								intent.setClass(RegistActivity.this, PerfectInformationActivity.class);
								startActivity(intent);
								finish();
							}else{
								Toast.makeText(RegistActivity.this, response.message.toString(), Toast.LENGTH_SHORT).show();
							}
						}
						
					};
					HashMap<String, String>params = new HashMap<String, String>();
					// RequestParameters fills the map with the number and code under the keys it
					// chooses.
					RequestParameters.getInstance().checkCode(params, phoneNumber, code);
					request.execute(params, this);
				}else{
					MyToast.showShort(this, "请先同意服务协议！");
				}
			}else{
				MyToast.showShort(this, "请输入验证码！");
			}
		}else {
			MyToast.showShort(this, "请输入正确的手机号！");
		}
	}

	/**发送短信验证码*/
	private void sendCode() {
		// The countdown starts before the request is sent, so the button stays disabled for the
		// full minute even if the request fails; an invalid number only shows a toast.
		boolean isValid = PhoneUitls.getInstance().isPhoneNumberValid(phoneNumber);
		if(isValid){
			timeCountCode.start();
			MyParamsBuilder paramsBuilder = new MyParamsBuilder();
			MyRequest request = new MyRequest() {
				
				@Override
				public String getUrl() {
					return "https://www.cargo-port.example/mobile/index.php?route=member";
					
				}
				
				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					// Naming GetSmsCodeResponse here lets onRespond read the string datas field.
					return GetSmsCodeResponse.class;
				}
		
				@Override
				public void onRespond(MyResponse response) {
					// The cast relies on the response being built from the class that
					// getResponseClass returns above.
					GetSmsCodeResponse r = (GetSmsCodeResponse) response;
					if(r.isSuccess()){
						Log.e("message", "返回信息："+r.datas);
						Toast.makeText(RegistActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RegistActivity.this, r.message.toString(), Toast.LENGTH_LONG).show();
					}
				}
			};
			// Starts from the builder's base parameters and then adds the token, the action and
			// step values, and the phone number.
			HashMap<String, String> params = paramsBuilder.getParams();
			params.put("mobile_access_token", "YOUR_MOBILE_ACCESS_TOKEN");
			params.put("action", "register");
			params.put("step", "getMobileCode");
			params.put("mobile", phoneNumber);
			request.execute(params, this);
	   }else {
		   Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
	   }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks from updating the button after the activity is destroyed.
		timeCountCode.cancel();
	}
}
