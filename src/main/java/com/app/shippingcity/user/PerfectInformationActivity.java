/*
 * Collects the rest of a new member's profile after the phone step and submits it as a
 * registration request. onCreate takes the phone number from an intent extra and keeps it for the
 * submit. initView binds the five inputs and the commit button, and onClick sends that button to
 * sendInfor. sendInfor checks the password locally, builds the form through MyParamsBuilder, and
 * adds fixed routing keys and the phone. It then sends one request, and a successful reply closes
 * the screen.
 */
package com.app.shippingcity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavarel.R;
import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyParamsBuilder;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

public class PerfectInformationActivity extends BaseActivity{
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_information_layout);
		// getStringExtra gives null when the extra is absent, and that value is later sent
		// unchanged as the mobile parameter.
		phone = getIntent().getStringExtra("phone");
		initView();
	};
	private EditText etPasswords;
	private EditText etComPasswords;
	private EditText etName;
	private EditText etCompany;
	private EditText et_recommended;
	private void initView() {
		setTitlebar(com.quavarel.R.drawable.btn_com_back_nor,"完善资料",TITLEBAR_HIDE_VIEW);
		findViewById(com.quavarel.R.id.btnCommit).setOnClickListener(this);
		etPasswords = (EditText) findViewById(com.quavarel.R.id.etPasswords);
		etComPasswords = (EditText) findViewById(com.quavarel.R.id.etComPasswords);
		etName = (EditText) findViewById(com.quavarel.R.id.etName);
		etCompany = (EditText) findViewById(com.quavarel.R.id.etCompany);
		et_recommended = (EditText) findViewById(com.quavarel.R.id.et_recommended);//推荐人
		
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.quavarel.R.id.btnCommit:
			sendInfor();
			break;
		
		default:
			break;
		}
	}
	private void sendInfor() {
		final String psw = etPasswords.getText().toString();
		String cPsw = etComPasswords.getText().toString();
		// The length must exceed four, so at least five characters are needed. For example, "1234"
		// falls to the else branch below, while "12345" goes on to the match check.
		if (psw.length() > 4) {// 密码长度
			if (psw.equals(cPsw)) {// 密码一致
				MyParamsBuilder builder = new MyParamsBuilder();
				builder.addParam("密码", "post[password]", etPasswords, true);
				builder.addParam("确认密码", "post[cpassword]", etComPasswords, true);
				builder.addParam("真实姓名", "post[truename]", etName,true);
				builder.addParam("公司名字", "post[company]", etCompany,true);
				// The referrer is the only field added with false as the last argument; the other
				// four pass true.
				builder.addParam("推荐人", "post[invitermobile]", et_recommended,false);
		        // The request is built and sent only when the builder reports no missing
		        // parameter. Otherwise this method does nothing more.
		        if(!builder.isMissParameter()){
		            MyRequest request = new MyRequest() {

		                @Override
		                public String getUrl() {
		                	return "https://www.cargo-hub.example/mobile/index.php?route=member";//这个地址统一
		                }

		                @Override
		                public Class<? extends BaseResponse> getResponseClass() {
		                    return MyResponse.class;
		                }

		                @Override
		                public void onRespond(MyResponse response) {

		                    // Only a successful response shows the server message and closes the
		                    // screen. A failed one leaves the form open as it is.
		                    if (response.isSuccess()) {
		                        Toast.makeText(PerfectInformationActivity.this, response.message.toString(),Toast.LENGTH_SHORT).show();
		                        finish();
		                    }
		                }

		            }; HashMap<String,String> params = builder.getParams();
		            params.put("mobile_access_token", "YOUR_MOBILE_ACCESS_TOKEN");
		            params.put("action", "register");
		            params.put("step", "submitReginfo");
		            params.put("mobile", phone);
		            request.execute(params, this);
		        }
			}else{//密码不一致
				Toast.makeText(PerfectInformationActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}
		}else{//密码长度不足
			Toast.makeText(PerfectInformationActivity.this, "密码至少要5位", Toast.LENGTH_SHORT).show();
		}
	}
}
