/*
 * Screen shown after publishing succeeds. The back key, the title-bar back button and the success
 * area all run the same steps: finish any open add-pallet and add-stuffing-box screens through
 * their static instance fields, finish the current MainActivity, start a new MainActivity on tab
 * 2, then finish itself.
 */
package com.app.shippingcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavarel.R;

public class PublishSucessActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.ibTitlebarLeft).setOnClickListener(this);
		findViewById(R.id.liner_success).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The base call already finishes this screen; the cleanup below still runs after it.
		super.onBackPressed();
		//关闭add卡板页面
		if (AddPalletActivity.instance != null) {
			AddPalletActivity.instance.finish();
		}
		//关闭add装箱箱页面
		if (AddStuffingBoxActivity.instance != null) {
			AddStuffingBoxActivity.instance.finish();
		}
		//关闭主页面
		MainActivity.instance.finish();
		// A fresh MainActivity is started after the old one is finished, so the user lands on tab
		// 2 rather than the earlier main-screen state.
		startIntent(MainActivity.class, 2);
		finish();
	}
	
	public void startIntent(Class<?> className,int tab) {	
		Intent intent = new Intent(this,className);	
		// The tab index travels in the "tabID" extra.
		intent.putExtra("tabID", tab);	
		startActivity(intent);	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitlebarLeft:
			//关闭add卡板页面
			if (AddPalletActivity.instance != null) {
				AddPalletActivity.instance.finish();
			}
			//关闭add装箱箱页面
			if (AddStuffingBoxActivity.instance != null) {
				AddStuffingBoxActivity.instance.finish();
			}
			//关闭主页面
			MainActivity.instance.finish();
			startIntent(MainActivity.class, 2);
			finish();
			break;
		case R.id.liner_success:
			//关闭add卡板页面
			if (AddPalletActivity.instance != null) {
				AddPalletActivity.instance.finish();
			}
			//关闭add装箱箱页面
			if (AddStuffingBoxActivity.instance != null) {
				AddStuffingBoxActivity.instance.finish();
			}
			//关闭主页面
			MainActivity.instance.finish();
			startIntent(MainActivity.class, 2);
			finish();
			break;

		}
	}
}
