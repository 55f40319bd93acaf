/*
 * Shows the signed-in user's profile and opens the screens that change the name, phone, mailing
 * address or password. The profile comes from the application's cache, else from the intent extra,
 * else from the server, and whichever is used is stored back with setUser. Name and address edits
 * are started for a result and written into the shown profile when they return. Phone and password
 * screens are started plainly, and onResume closes this screen once the user is signed out.
 */
package com.app.shippingcity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.personal.information.CompanyModifyActivity;
import com.app.shippingcity.personal.information.ModifyPasswordActivity;
import com.app.shippingcity.personal.information.NameModefictionActivity;
import com.app.shippingcity.personal.information.PhoneModificationActivity;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.user.LoginActiviy;
import com.app.shippingcity.user.data.DefaultInformationResponse;
import com.app.shippingcity.user.data.UserInforData;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 个人信息：显示资料，进入修改姓名 / 手机号 / 邮寄地址 / 密码
 */
public class PersonallyActivity extends BaseActivity {
	// 修改页 setResult 的结果码
	private static final int RESULT_NAME = 1, RESULT_ADDRESS = 3;
	private ImageView img_avatar;
	private TextView tv_name, tv_phone, tv_company, tv_address;
	private UserInforData infor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personally_layout);
		setTitlebar(R.drawable.btn_com_back_nor, "个人信息", TITLEBAR_HIDE_VIEW);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_address = (TextView) findViewById(R.id.tv_address);
		findViewById(R.id.rel_name).setOnClickListener(this);
		findViewById(R.id.rel_phone).setOnClickListener(this);
		findViewById(R.id.rel_address).setOnClickListener(this);
		findViewById(R.id.rel_password).setOnClickListener(this);
		// With no signed-in user the screen opens login and closes, because the request below
		// needs the user's session id. The listeners are already set, but onClick ignores taps
		// while infor is null.
		if (DataManager.getUser() == null) {
			startActivity(new Intent(this, LoginActiviy.class));
			finish();
			return;
		}
		// 先用缓存，其次用传入的资料，都没有再向服务器获取
		infor = application.getUserInfor();
		if (infor == null) {
			infor = (UserInforData) getIntent().getSerializableExtra("infor");
		}
		if (infor != null) {
			application.setUser(infor);// 修改页直接改缓存里的资料
			showInfor();
		} else {
			request();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 修改密码或手机号成功后会退出登录
		if (DataManager.getUser() == null && !isFinishing()) {
			finish();
		}
	}

	private void showInfor() {
		ImageLoader.getInstance().displayImage(infor.avatar, img_avatar);
		tv_name.setText(infor.truename);
		tv_phone.setText(infor.mobile);
		tv_company.setText(infor.company);
		tv_address.setText(infor.com_address);
	}

	private void request() {
		MyRequest request = new MyRequest() {

			@Override
			public String getUrl() {
				return "https://www.cargo-hub.example/mobile/index.php?route=member";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return DefaultInformationResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				DefaultInformationResponse r = (DefaultInformationResponse) response;
				// The profile is shown only when the answer succeeds and carries data. Otherwise
				// the server message, if any, is toasted and the fields stay empty.
				if (r.isSuccess() && r.datas != null) {
					infor = r.datas;
					application.setUser(infor);
					showInfor();
				} else if (r.message != null) {
					MyToast.showShort(PersonallyActivity.this, r.message);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().getInfor(params, DataManager.getUser().userssid);
		request.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (infor == null) {
			return;// 资料还没取到
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.rel_name:
			intent = new Intent(this, NameModefictionActivity.class);
			intent.putExtra("username", infor.truename);
			// The request code is RESULT_NAME, but onActivityResult tells the edits apart by the
			// result code the edit screen returns.
			startActivityForResult(intent, RESULT_NAME);
			break;
		case R.id.rel_address:
			intent = new Intent(this, CompanyModifyActivity.class);
			intent.putExtra("address", infor.com_address);
			startActivityForResult(intent, RESULT_ADDRESS);
			break;
		case R.id.rel_phone:
			intent = new Intent(this, PhoneModificationActivity.class);
			intent.putExtra("phone", infor.mobile);
			startActivity(intent);
			break;
		case R.id.rel_password:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An answer without an intent changes nothing.
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_NAME) {
			// The new value goes into infor and its row is updated here without asking the server
			// again.
			infor.setTruename(data.getStringExtra("newName"));
			tv_name.setText(infor.truename);
		} else if (resultCode == RESULT_ADDRESS) {
			infor.setCom_address(data.getStringExtra("newAddress"));
			tv_address.setText(infor.com_address);
		}
	}
}
