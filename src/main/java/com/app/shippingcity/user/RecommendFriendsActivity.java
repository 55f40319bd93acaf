/*
 * Lets the user invite a friend by phone number or from the contacts screen, and share an
 * invitation through ShareSDK from four share buttons. initView binds the buttons and initialises
 * ShareSDK. It also builds a handler that turns result codes into toasts, and creates the
 * PersonalAccess that sends invites and reports back through its callback. Each share button calls
 * showShare with a platform name, which sets the shared text, links and local logo image. Share
 * results reach ShareListener, which only posts SUCCESS, CANCEL or FAIL to the handler, so the
 * toasts run on the thread that created it.
 */
package com.app.shippingcity.user;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.request.HRequestCallback;
import com.app.shippingcity.request.PersonalAccess;
import com.app.shippingcity.request.Respond;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.JSONParse;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.shippingcity.universal.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class RecommendFriendsActivity extends BaseActivity implements Handler.Callback{
	private EditText erPhone;
	private String phone;
	
	private  Handler handler;
	/**
	 * These are message codes carried in what. ShareListener sends them, and the handler built in
	 * initView maps each one to a toast.
	 */
	public  static final int     SUCCESS = 0;
	public  static final int     CANCEL  = 1;
	public  static final int     FAIL    = 2;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_friends_layout);// 视图
		initView();// 初始化控件
	};
	private PersonalAccess<String> access;
	private void initView() {
		// 标题
		setTitlebar(R.drawable.btn_com_back_nor, "邀请好友",TITLEBAR_HIDE_VIEW);
		
		findViewById(R.id.btnrecommend1).setOnClickListener(this);
		findViewById(R.id.btnrecommend2).setOnClickListener(this);
		//分享
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_sinaweibo).setOnClickListener(this);
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_wechat_moments).setOnClickListener(this);

		erPhone = (EditText) findViewById(R.id.erPhone);
			
		// ShareSDK is initialised here, before any share button can reach showShare.
		ShareSDK.initSDK(this);
		
		
		// The handler is created during onCreate, so it is bound to the main thread's looper, and
		// the share results posted to it are handled there.
		handler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					MyToast.showShort(RecommendFriendsActivity.this, "分享成功");
					break;
				case CANCEL:
					MyToast.showShort(RecommendFriendsActivity.this, "取消分享");
					break;
				case FAIL:
					MyToast.showShort(RecommendFriendsActivity.this, "分享失败");
					break;
				default:
					break;
				}
				// Returning true marks every message as handled, including unknown codes that fall
				// to default.
				return true;
			}
		});
		
		HRequestCallback<Respond<String>> requestCallback=new HRequestCallback<Respond<String>>() {
			
			@Override
			public Respond<String> parseJson(String jsonStr) {
				// The JSON is parsed into the raw Respond class, so the String type argument is
				// not checked at runtime.
				return JSONParse.jsonToBean(jsonStr, Respond.class);
			}
			
			@Override
			public void onSuccess(Respond<String> respond) {
				if(respond.isSuccess()){
					MyToast.showShort(RecommendFriendsActivity.this, "邀请成功");
					// A successful invite clears the phone field. On failure the server message is
					// shown and the number stays for another try.
					erPhone.setText("");
				}else{
					MyToast.showShort(RecommendFriendsActivity.this, respond.getMessage());
				}
			}
		};
		
		access=new PersonalAccess<String>(this, requestCallback);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnrecommend1:// 通讯录的邀请好友
			startActivity(new Intent(RecommendFriendsActivity.this,
					ContactActivity.class));// 跳转到通讯录界面
			break;
		case R.id.btnrecommend2:
			// 校验手机号后发送邀请
			phone = erPhone.getText().toString();
			// Only a number accepted by PhoneUitls is sent, together with the current user's
			// session id. Any other input just shows a toast.
			if(PhoneUitls.getInstance().isPhoneNumberValid(phone)){
				access.invite(DataManager.getUser().userssid, phone);
			}else{
				MyToast.showShort(this, "请输入正确的手机号!");
			}
			break;
		case R.id.share_wechat:
			shareWechat();
			break;
		case R.id.share_sinaweibo:
			shareSinaWeibo();
			break;
		case R.id.share_wechat_moments:
			shareMoments();
			break;
		case R.id.share_qzone:
			shareQzone();
			break;
		default:
			break;
		}
	}
	private void shareMoments(){
		showShare(WechatMoments.NAME);
	}
	private void shareWechat(){
		showShare(Wechat.NAME);
	}
	private void showShare(String platform) {
		
		 OnekeyShare oks = new OnekeyShare();
		    // title标题，微信、QQ和QQ空间等平台使用
		    	 oks.setTitle("货港通");
		   
		    // titleUrl QQ和QQ空间跳转链接
		    oks.setTitleUrl("http://www.cargo-hub.example");
		    
		    	oks.setText("运价大搜索，尽在货港通 ，详见官网：http://www.cargo-hub.example");
		    //imagePath是图片的本地路径
		    oks.setImagePath(getFile().getPath());
		    oks.setComment("货港通——运价大搜索，尽在货港通");
		    oks.setUrl("http://www.cargo-hub.example");
		    oks.setSite("货港通");
		    oks.setSiteUrl("http://www.cargo-hub.example");
		    
			// 是否直接分享
			oks.setSilent(false);
			//QQ设置
			oks.setShareFromQQAuthSupport(false);
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			// 指定分享平台，和slient一起使用可以直接分享
			oks.setPlatform(platform);
			// 设置后不论在九宫或是SSO页面上都为dialog方式
			oks.setDialogMode();
			//关闭sso授权
			oks.disableSSOWhenAuthorize();
			// ShareListener only forwards the outcome to the handler as a message code, so no
			// toast is shown inside the share callback itself.
			oks.setCallback(new ShareListener());
			oks.show(RecommendFriendsActivity.this);
	}
	private File getFile() {
        //本地不存在时从assets复制logo.png
		File file = new File(FileUtil.getInstance().getFilePath("shippingcity/image", "logo.png"));
		// If the copy throws IOException, the trace is printed and the original path is returned
		// even though no file exists there.
		if(!file.exists()){
			try {
				AssetManager am=getAssets();
				file=FileUtil.getInstance().write2SDFromInput("shippingcity/image", "logo.png", am.open("logo.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return file;
    }
	class ShareListener implements PlatformActionListener{

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(CANCEL);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(SUCCESS);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// The error message is printed to standard output before FAIL is posted. The platform
			// and action arguments are not used.
			System.out.println("onError-----"+arg2.getMessage());
			handler.sendEmptyMessage(FAIL);
		}
		
	}
	private void shareSinaWeibo() {
	
		showShare(SinaWeibo.NAME);
	}
	private void shareQzone() {
		
		showShare(QZone.NAME);
	}
	@Override
	public boolean handleMessage(Message msg) {
		
		return false;
	}
	
}
