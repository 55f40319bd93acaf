/*
 * Shows a user screen with the member's avatar, name and verification status, and entry points to
 * profile, settings, score, followed items and invitations. initView fills the header from the
 * user held by the application object. Only when none is held does request fetch the user, store
 * it on the application and fill the same views. Touches on the activity pass through a gesture
 * detector that closes the screen on an upward fling, and a back area closes it on any touch.
 * Every click ends with finish, so opening a sub-screen also closes this one.
 */
package com.app.shippingcity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.MyApplication;
import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.setting.PersonallyActivity;
import com.app.shippingcity.setting.SettingActivity;
import com.app.shippingcity.user.data.DefaultInformationResponse;
import com.app.shippingcity.user.data.UserInforData;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.MyToast;
import com.app.shippingcity.widget.ShimmerFrameLayout;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class PersonInforActivity extends BaseActivity {
	private ShimmerFrameLayout mShimmerViewContainer;
	private GestureDetector mGestureDetector;
	private ImageView img_avator;
	private TextView tv_user_name;
	private TextView tv_Authentication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_user_layout);
		initView();
		// initGesture runs after initView. onTouchEvent uses mGestureDetector without a null
		// check, so the detector must be set before touch events arrive.
		initGesture();
	}
	/**
	 * 滑动手势
	 */
	private void initGesture() {
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						boolean isResutl = false;
						// A fling is judged first by vertical speed, then by raw vertical
						// distance. For example, velocityY -800 with raw Y moving from 900 to 600
						// is an upward move of 300, past the 200 threshold, so it closes the
						// screen. A speed under 100, or a downward move over 200, is consumed with
						// no action.
						if (Math.abs(velocityY) < 100) {
							// 速度过小不算滑动
							isResutl = true;
						} else if (e2.getRawY() - e1.getRawY() > 200) {
							isResutl = true;
						} else if (e1.getRawY() - e2.getRawY() > 200) {
							// 向上划动
							isResutl = true;
							PersonInforActivity.this.finish();
							overridePendingTransition(0,
									R.anim.pop_out_anim);
						} else {
							// Any other fling goes to SimpleOnGestureListener, whose onFling
							// returns false, so the fling stays unhandled.
							isResutl = super.onFling(e1, e2, velocityX,
									velocityY);
						}
						return isResutl;
					}
				});
	}
	/**
	 * 请求用户信息
	 */
	private void request() {
		MyRequest request=new MyRequest() {
			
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
				// getResponseClass above names the type that this cast expects.
				DefaultInformationResponse model = ((DefaultInformationResponse)response);
				if(model.isSuccess()){
					UserInforData userInfo=model.datas;
					MyApplication app=(MyApplication) getApplication();
					// The fetched user is stored on the application object, the same object
					// initView reads through getUserInfor to decide whether a request is needed.
					app.setUser(userInfo);
					ImageLoader.getInstance().displayImage(userInfo.avatar, img_avator);
					tv_user_name.setText(userInfo.truename);
					tv_Authentication.setVisibility(View.VISIBLE);
					// Status "3" shows the verified label, "2" the under-review label, and any
					// other value the unverified label. The cached branch in initView uses the
					// same mapping.
					if(userInfo.getVtruename().equals("3")){
						tv_Authentication.setText("已认证");
					}else if(userInfo.getVtruename().equals("2")){
						tv_Authentication.setText("审核中");
					}else{
						tv_Authentication.setText("未认证");
					}
				}else{
					MyToast.showShort(PersonInforActivity.this, model.message.toString());
				}
				
			} 
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// RequestParameters fills the map for the user info call, using the session id of the user
		// held by DataManager.
		RequestParameters.getInstance().getInfor(params, DataManager.getUser().userssid);
		request.execute(params, this);
	}
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
		//个人中心
		findViewById(R.id.lienr_user_infor).setOnClickListener(this);
		//设置
		findViewById(R.id.liner_setting_layout).setOnClickListener(this);
		//我的积分
		findViewById(R.id.liner_my_score).setOnClickListener(this);
		//我的关注
		findViewById(R.id.lier_my_attention).setOnClickListener(this);
		//邀请好友
		findViewById(R.id.lienr_invite_friends).setOnClickListener(this);
		
		// Any touch on this area, starting with the first down event, closes the screen with the
		// exit animation and is consumed.
		findViewById(R.id.liner_back_layout).setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility") 
			@Override
			
			public boolean onTouch(View view, MotionEvent event) {
				finish();
				overridePendingTransition(0, R.anim.pop_out_anim);
				return true;
			}

		});

		img_avator = (ImageView) findViewById(R.id.img_avator);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_Authentication = (TextView) findViewById(R.id.tv_Authentication);
		MyApplication app=(MyApplication) getApplication();
		UserInforData userInfo = app.getUserInfor();
		// A cached user is drawn at once. With no cached user, request fetches one, and the
		// avatar, name and status keep their layout state until the reply arrives.
		if (userInfo != null) {
			
			if(!userInfo.getVtruename().equals("3")){
				tv_Authentication.setVisibility(View.VISIBLE);
				
				if(userInfo.getVtruename().equals("2")){
					tv_Authentication.setText("审核中");
				}else{
					tv_Authentication.setText("未认证");
				}
			}else{
				tv_Authentication.setVisibility(View.VISIBLE);
				tv_Authentication.setText("已认证");
			}
			
			ImageLoader.getInstance().displayImage(userInfo.avatar, img_avator);
			tv_user_name.setText(userInfo.truename);
		}else{
			request();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The shimmer runs only while the screen is in the foreground. It starts here and stops in
		// onPause before the superclass call.
		mShimmerViewContainer.startShimmerAnimation();
	}
	@Override
	public void onPause() {
		mShimmerViewContainer.stopShimmerAnimation();
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lienr_user_infor:
			startActivity(new Intent(this, PersonallyActivity.class));
			break;
		case R.id.liner_my_score:
			startActivity(new Intent(this, MyScoreActivity.class));
			break;
		// 我的关注
		case R.id.lier_my_attention:
			startActivity(new Intent(this, MyAttentionActivity.class));
			break;
		case R.id.lienr_invite_friends:
			startActivity(new Intent(this, RecommendFriendsActivity.class));
			break;
		case R.id.liner_setting_layout:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}
		// finish runs after every click, including ids the switch does not match, so this screen
		// never stays beneath the one it opened.
		finish();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every touch event that reaches the activity. Its result is ignored,
		// and the superclass decides the return value.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
