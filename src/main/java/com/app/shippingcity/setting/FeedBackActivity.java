/*
 * Collects free-text feedback and posts it to the server together with the logged-in user's
 * userssid. initView routes both buttons to onClick, which either closes the screen or calls
 * submitFeedback. On success a thank-you toast appears and the activity finishes; on failure the
 * server's message is shown and the screen stays open for another try.
 */
package com.app.shippingcity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

/**
 * 
 * 类描述：意见反馈activity
 * 
 */
public class FeedBackActivity extends BaseActivity {

	private EditText inputContentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		inputContentEditText = (EditText) findViewById(R.id.inputContentEditText);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			submitFeedback();
			break;
		default:
			break;
		}
	}

	private void submitFeedback() {
		String content = inputContentEditText.getText().toString();
		// Only an exactly empty string is rejected, so text made of spaces alone is still sent.
		if (!content.equals("")) {
			MyRequest request = new MyRequest() {
				@Override
				public String getUrl() {
					return "https://www.cargo-portal.example/mobile/index.php?route=guestbook";
				}

				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					return MyResponse.class;
				}

				@Override
				public void onRespond(MyResponse response) {
					// On failure the screen is kept open, so the user can edit and resend without
					// retyping.
					if (response.isSuccess()) {
						MyToast.showShort(FeedBackActivity.this, "反馈成功，感谢您的反馈！");
						FeedBackActivity.this.finish();
					} else {
						MyToast.showShort(FeedBackActivity.this,response.message.toString());
					}
				}
			};
			HashMap<String, String> params = new HashMap<String, String>();
			// feedback fills params with the content and the userssid of DataManager.getUser(), so
			// a user must be set before submitting.
			RequestParameters.getInstance().feedback(params,content,DataManager.getUser().userssid);
			// The request is built first but only sent here, after params holds every field.
			request.execute(params, this);
		} else {
			MyToast.showShort(this, "请输入要反馈的内容！");
		}
	}
}
