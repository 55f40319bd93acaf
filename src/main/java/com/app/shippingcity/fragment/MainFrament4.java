/*
 * Personal center screen. It shows the signed-in user's company, name, phone, credit and avatar,
 * and opens the profile, score, attention, invite and settings screens. In onActivityCreated, if
 * DataManager returns a user, it sends a userinfo request carrying that user's userssid. On
 * success, onRespond stores the result in inforData, fills the text views and loads the avatar
 * through UilManager. The profile tile hands inforData to PersonallyActivity as the "infor" extra,
 * so that screen receives null if it is opened before a successful response.
 */
package com.app.shippingcity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.base.MyParamsBuilder;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.setting.PersonallyActivity;
import com.app.shippingcity.setting.SettingActivity;
import com.app.shippingcity.user.MyAttentionActivity;
import com.app.shippingcity.user.MyScoreActivity;
import com.app.shippingcity.user.RecommendFriendsActivity;
import com.app.shippingcity.user.data.DefaultInformationResponse;
import com.app.shippingcity.user.data.LoginData;
import com.app.shippingcity.user.data.UserInforData;
import com.app.shippingcity.utils.DataManager;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.manager.UilManager;

import java.util.HashMap;

public class MainFrament4 extends BaseFragment{
	
	private View inflate;
	private TextView tv_company;
	private TextView tv_userName;
	private TextView tv_phoneNum;
	private ImageView img_avatar;
	private TextView tv_credit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.main_frament4, null);
		initView();
		return inflate;
	}

	private void initView(){
		tv_company = (TextView) inflate.findViewById(R.id.tv_company);
		tv_userName = (TextView) inflate.findViewById(R.id.tv_userName);
		tv_phoneNum = (TextView) inflate.findViewById(R.id.tv_phoneNum);
		img_avatar = (ImageView) inflate.findViewById(R.id.img_avatar);
		tv_credit = (TextView) inflate.findViewById(R.id.tv_credit);

		inflate.findViewById(R.id.rel_person_message).setOnClickListener(this);
		inflate.findViewById(R.id.rel_my_score).setOnClickListener(this);
		inflate.findViewById(R.id.rel_my_attention).setOnClickListener(this);
		inflate.findViewById(R.id.rel_invite_friends).setOnClickListener(this);
		inflate.findViewById(R.id.rel_setting).setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		  setTitlebar(TITLEBAR_HIDE_VIEW, "个人中心", TITLEBAR_HIDE_VIEW);

		  // Without a signed-in user no request is sent, and the views keep their layout defaults.
		  final LoginData user = DataManager.getUser();
		  if (user != null) {
			  MyParamsBuilder b = new MyParamsBuilder();
			  // getUrl gives the endpoint and getResponseClass names the response type. onRespond
			  // receives a response of that type, which is why the cast below holds.
			  MyRequest request = new MyRequest(){

				  @Override
				  public String getUrl() {
					  return "https://www.freight-portal.example/mobile/index.php?route=member";

				  }

				  @Override
				  public Class<? extends BaseResponse> getResponseClass() {
					  return DefaultInformationResponse.class;
				  }

				  @Override
				  public void onRespond(MyResponse response) {
					  DefaultInformationResponse r = (DefaultInformationResponse) response;
					  // On failure nothing changes, so inforData keeps its previous value, which
					  // is null on the first load.
					  if (r.isSuccess()) {
						  inforData = r.datas;
						  Log.e("用户信息", "用户信息：" + r.datas);
						  tv_company.setText(inforData.company);
						  tv_userName.setText(inforData.truename);
						  tv_phoneNum.setText(inforData.mobile);
						  // Concatenation turns credit into a String whatever its type, so setText
						  // never receives a bare int, which it would treat as a resource id.
						  tv_credit.setText(inforData.credit + "");
						  UilManager.getLoader().displayImage(inforData.avatar, img_avatar);
					  }
				  }
			  };
			  HashMap<String, String> params = b.getParams();
			  params.put("mobile_access_token","YOUR_ACCESS_TOKEN");
			  params.put("action", "userinfo");
			  //userssid	注册返回的id
			  params.put("userssid", user.userssid);
			  // The result is handled in the onRespond override above.
			  request.execute(params, this);
		  }
	}
	
	/**
	 * Filled only by a successful userinfo response, and passed on to the profile screen when that
	 * tile is clicked.
	 */
	private	UserInforData inforData;
	public void startIntent(Class<?> cls){
		Intent intent= new Intent(getActivity(), cls);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rel_person_message:
			Intent intent=new Intent();
			intent.setClass(getActivity(), PersonallyActivity.class);
			// putExtra only accepts this object if UserInforData is Serializable or Parcelable.
			intent.putExtra("infor", inforData);
			startActivity(intent);
			break;
		case R.id.rel_my_score:
			startIntent(MyScoreActivity.class);
			break;
		case R.id.rel_my_attention:
			startIntent(MyAttentionActivity.class);
			break;
		case R.id.rel_invite_friends:
			startIntent(RecommendFriendsActivity.class);
			break;
		case R.id.rel_setting:
			startIntent(SettingActivity.class);
			break;
		default:
			break;
		}
	}
}
