/*
 * Changes the account phone number in two server steps after an SMS code. The send button checks
 * the number, starts the countdown on that button and asks for a code; the modify button checks
 * again and sends the code with the number for verification. Only when verification succeeds does
 * modifyOldPhone submit the change. Its success swaps the form for a panel showing the number in
 * groups, and three seconds later the stored user is cleared and LoginActiviy opens.
 */
package com.app.shippingcity.personal.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.user.LoginActiviy;
import com.app.shippingcity.user.data.GetSmsCodeResponse;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.utils.TimeCountCode;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

/**
 * 手机号修改
 * 
 * 
 */
public class PhoneModificationActivity extends BaseActivity {
	private EditText etPhone;
	private Button btnSendSms;
	private EditText etCheckCode;
	private Button btnModify;
	/**
	 * Refreshed from etPhone at the start of every onClick; sendCode and modityPhone read this
	 * field, not the view.
	 */
	private String phoneNumber;
	private TimeCountCode timeCountCode;
	/**
	 * Initial number from the intent, used only to prefill etPhone.
	 */
	private String phone;
	private LinearLayout lienr_modify_sucess;
	private LinearLayout lienr_modifing_layout;
	private TextView txt_newphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_phone_layout);
		phone = this.getIntent().getStringExtra("phone");

		initView();
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor, "手机号修改", TITLEBAR_HIDE_VIEW);
		etPhone = (EditText) findViewById(R.id.etPhone);
		btnSendSms = (Button) findViewById(R.id.btnSendSms);
		btnSendSms.setOnClickListener(this);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		btnModify = (Button) findViewById(R.id.btnModify);
		btnModify.setOnClickListener(this);
		findViewById(R.id.img_del).setOnClickListener(this);
		lienr_modify_sucess = (LinearLayout) findViewById(R.id.lienr_modify_sucess);
		lienr_modifing_layout = (LinearLayout) findViewById(R.id.lienr_modifing_layout);
		txt_newphone = (TextView) findViewById(R.id.txt_newphone);
		etPhone.setText(phone);
		// Built with 60000, 1000 and the send button; sendCode starts it and onDestroy cancels it.
		timeCountCode = new TimeCountCode(60000, 1000, btnSendSms);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read before the switch, so both sendCode and modityPhone see the text as it is at the
		// moment of the click.
		phoneNumber = etPhone.getText().toString();
		switch (v.getId()) {
		case R.id.img_del:
			etPhone.setText("");
			break;
		case R.id.btnSendSms:
			sendCode();
			break;

		case R.id.btnModify:
			modityPhone();
			break;

		default:
			break;
		}
	}

	/**
	 * 修改手机号码
	 */
	private void modityPhone() {
		// The code itself is not checked here; an empty code is sent as is.
		final String code = etCheckCode.getText().toString();
		// Final copy for the callback, since the phoneNumber field is overwritten by any later
		// click before the response arrives.
		final String newPhone = phoneNumber;
		// Emptiness is checked first, then PhoneUitls validity; each failure shows its own toast
		// and sends nothing.
		if (!phoneNumber.equals("")) {
			boolean isValid = PhoneUitls.getInstance().isPhoneNumberValid(
					phoneNumber);
			if (isValid == true) {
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
							// The change request goes out only after the server accepts the code.
							modifyOldPhone(newPhone);
							MyToast.showShort(PhoneModificationActivity.this,
									"修改中......");

						} else {
							Toast.makeText(PhoneModificationActivity.this,
									response.message.toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				};
				HashMap<String, String> par = new HashMap<String, String>();
				RequestParameters.getInstance().VerifiyCode(par,
						DataManager.getUser().userssid, code, phoneNumber);
				request.execute(par, PhoneModificationActivity.this);
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 修改旧手机号
	 */
	private void modifyOldPhone(final String phoneNumber) {
		// The parameter hides the phoneNumber field, so the callback uses the number captured when
		// verification was sent.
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
					lienr_modifing_layout.setVisibility(View.GONE);
					lienr_modify_sucess.setVisibility(View.VISIBLE);
					// Splits the number 3-4-4, e.g. 12345678901 becomes 123-4567-8901; it needs at
					// least 11 characters or substring throws StringIndexOutOfBoundsException.
					String first = phoneNumber.substring(0, 3);
					String middle = phoneNumber.substring(3, 7);
					String end = phoneNumber.substring(7, 11);
					txt_newphone.setText(first + "-" + middle
							+ "-" + end);
					// Created on the main thread, so the runnable runs there after 3000 ms,
					// leaving the confirmation panel on screen first.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MyToast.showShort(PhoneModificationActivity.this,
									"修改成功，正在跳转。。。。");
							// Both stored copies of the user are cleared before LoginActiviy
							// starts, forcing a new sign-in.
							DataManager.setUser(null);
							application.setUser(null);
							startActivity(new Intent(
									PhoneModificationActivity.this,
									LoginActiviy.class));
							PhoneModificationActivity.this.finish();
						}
					}, 3000);
				} else {
					MyToast.showShort(PhoneModificationActivity.this, response.message);
				}
			}
		};
		HashMap<String, String> par = new HashMap<String, String>();
		// Unlike the other builders here, the phone number comes before the session id.
		RequestParameters.getInstance().ModifyPhone(par, phoneNumber,
				DataManager.getUser().userssid);
		request.execute(par, PhoneModificationActivity.this);
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {

		if (!phoneNumber.equals("")) {

			boolean isValid = PhoneUitls.getInstance().isPhoneNumberValid(
					phoneNumber);
			if (isValid == true) {
				// The countdown starts before the request is sent and keeps running whatever the
				// response is.
				timeCountCode.start();
				MyRequest request = new MyRequest() {

					@Override
					public String getUrl() {
						return "https://www.freight.example/mobile/index.php?route=member";
					}

					@Override
					public Class<? extends BaseResponse> getResponseClass() {
						return GetSmsCodeResponse.class;
					}

					@Override
					public void onRespond(MyResponse response) {
						GetSmsCodeResponse r = (GetSmsCodeResponse) response;
						if (r.isSuccess()) {
							// Logs the returned data at error level with the "message" tag.
							Log.e("message", "返回信息：" + r.datas);
							Toast.makeText(PhoneModificationActivity.this,
									"发送成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PhoneModificationActivity.this,
									r.message.toString(), Toast.LENGTH_LONG)
									.show();
						}
					}
				};
				HashMap<String, String> par = new HashMap<String, String>();
				RequestParameters.getInstance().GetCodeNew(par,
						DataManager.getUser().userssid, phoneNumber);
				request.execute(par, PhoneModificationActivity.this);

			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown started in sendCode when the screen goes away.
		timeCountCode.cancel();
	}

}
