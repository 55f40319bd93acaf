/*
 * Shows a login form that sends the username and password, and also the device ID and fixed action
 * fields. After a successful login it stores the user, registers the user ID as the push alias and
 * closes. MyParamsBuilder gathers and checks the two required fields before any request is built.
 * The request is sent only while the network is reported available. The screen can also be closed
 * by a long upward fling or by touching the back area, both with the pop-out animation. The
 * shimmer animation runs only between onResume and onPause.
 */
package com.app.shippingcity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyParamsBuilder;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.user.data.LoginResponse;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.NetworkUtils;
import com.app.shippingcity.widget.MyToast;
import com.app.shippingcity.widget.ShimmerFrameLayout;
import com.quavarel.R;
import com.example.jpushdemo.ExampleUtil;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;
import java.util.Set;

public class LoginActiviy extends BaseActivity {
	private TelephonyManager telephonyManager;
	/**
	 * Receives every touch event through onTouchEvent; only its fling handling is used.
	 */
	private GestureDetector mGestureDetector;
	private static final String TAG = "JPush";
	private ShimmerFrameLayout mShimmerViewContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initView();
		initGesture();
		// Looked up after initView; login needs it to read the device ID.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
	}

	private void initGesture() {
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					// Only vertical motion counts. With velocityY 50 the fling is ignored but
					// still consumed. A 300-pixel downward move is also consumed. A 250-pixel
					// upward move at speed 100 or more closes the screen. A move of 200 pixels or
					// less either way goes to the default handler.
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// 只看纵向滑动
						if (Math.abs(velocityY) < 100) {
							// 纵向速度太小，忽略
						} else if (e2.getRawY() - e1.getRawY() > 200) {
							// 从上往下滑动，不处理
						} else if (e1.getRawY() - e2.getRawY() > 200) {
							// 从下往上滑动超过200像素后退出
							LoginActiviy.this.finish();
							LoginActiviy.this.overridePendingTransition(0, R.anim.pop_out_anim);
						} else {
							return super.onFling(e1, e2, velocityX, velocityY);
						}

						return true;
					}
				});
	}

	private void initView() {
		mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
		findViewById(R.id.tvregistuser).setOnClickListener(this);
		findViewById(R.id.tvForgetPassword).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		// Any touch on the back area, starting with the first down event, closes the screen.
		// Returning true consumes the event.
		findViewById(R.id.liner_back_layout).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				LoginActiviy.this.finish();
				LoginActiviy.this.overridePendingTransition(0, R.anim.pop_out_anim);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btnLogin:
			login();
			break;
		case R.id.tvregistuser:
			intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.tvForgetPassword:
			intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void login() {
		final MyParamsBuilder b = new MyParamsBuilder();
		// Both fields are marked required; the labels name them for the builder's missing-field
		// check.
		b.addParam("用户名", "username", findViewById(R.id.etUserId), true);
		b.addParam("密码", "password", findViewById(R.id.etPassword), true);
		// Nothing is built or sent while a required field is empty, as the builder reports it.
		if (!b.isMissParameter()) {
			MyRequest request = new MyRequest() {
				@Override
				public String getUrl() {
					return "https://www.cargoportal.example/mobile/index.php?route=member";
				}

				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					return LoginResponse.class;
				}

				@Override
				public void onRespond(MyResponse response) {
					// This cast holds because getResponseClass names LoginResponse as the type to
					// parse into.
					LoginResponse r = (LoginResponse) response;
					if (r.isSuccess()) {
						// Stores the logged-in user. MyAttentionActivity later reads its userssid
						// for every request.
						DataManager.setUser(r.datas);
						String userid = r.datas.userid;
						Log.e("userid", r.datas.userid);
						MyToast.showShort(LoginActiviy.this, "登录成功！");
						// Registers the user ID as the push alias with no tags; the outcome goes
						// to mAliasCallback.
						JPushInterface.setAliasAndTags(getApplicationContext(), userid, null, mAliasCallback);
						finish();
					}else{
						MyToast.showShort(LoginActiviy.this, r.message);
					}
				}
			};
			HashMap<String, String> params = b.getParams();
			// These fixed fields go in after the builder's fields, so a builder key with the same
			// name would be overwritten.
			params.put("mobile_access_token", "YOUR_MOBILE_ACCESS_TOKEN");
			params.put("action", "login");
			params.put("Msubmit", "提交");
			// Reads the device ID from the TelephonyManager obtained in onCreate.
			params.put("imei", telephonyManager.getDeviceId());
			// The parameters are built either way; only the send depends on connectivity.
			if(NetworkUtils.isNetworkAvailable(this)){
				request.execute(params, this);
			}else{
				MyToast.showShort(this, "网络不可用");
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the stop in onPause, so the animation runs only while the screen is in the
		// foreground.
		mShimmerViewContainer.startShimmerAnimation();
	}

	@Override
	public void onPause() {
		mShimmerViewContainer.stopShimmerAnimation();
		super.onPause();
	}
	
	/**
	 * Reports the alias result only through the log. Code 0 means success and 6002 means a
	 * timeout; every other code is logged as an error. No branch retries.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's return value is ignored, so the base class still decides whether the
		// event counts as handled.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	
}
