/*
 * Settings screen that shows the current version, toggles push messages, clears caches, opens the
 * feedback and guide screens and logs out. The push switch keeps its state as the boolean
 * "tuisong" in the private "state" preferences: onCreate creates the editor, initView reads the
 * stored value into the switch and then attaches a listener that calls JPush and saves each
 * change. Clearing caches first asks for confirmation, then empties the image loader's memory and
 * disk caches and ACache. Logging out clears the user in both DataManager and the application and
 * finishes MainActivity and this screen.
 */
package com.app.shippingcity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.shippingcity.MainActivity;
import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.utils.ACache;
import com.app.shippingcity.utils.CheckUpdateUtil;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.MyToast;
import com.app.shippingcity.widget.UISwitchButton;
import com.quavarel.R;
import com.jalmebex.photo.AlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 
 * 类描述：设置
 * 
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Created in onCreate before initView runs, so it is ready for every later toggle.
	 */
	private SharedPreferences.Editor edit;

	private UISwitchButton mSwb1;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		SharedPreferences sp = getSharedPreferences("state",
				Activity.MODE_PRIVATE);
		edit = sp.edit();
		initView();
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor, "设置", TITLEBAR_HIDE_VIEW);
		findViewById(R.id.liner_check_update).setOnClickListener(this);
		findViewById(R.id.liner_feedback).setOnClickListener(this);
		findViewById(R.id.liner_guide).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.liner_cahe).setOnClickListener(this);
		TextView tv_cur_version=(TextView)findViewById(R.id.tv_cur_version);
		tv_cur_version.setText("当前版本"+CheckUpdateUtil.getInstance(this).getVersionName());
		
		mSwb1 = (UISwitchButton) findViewById(R.id.switch_1);
		// Defaults to true, so push counts as on until the user turns it off.
		boolean isOpen = getSharedPreferences("state", Activity.MODE_PRIVATE)
				.getBoolean("tuisong", true);  
		if (isOpen) {
			mSwb1.setChecked(true);
		} else {
			mSwb1.setChecked(false);
		}
		// Attached only after setChecked, so restoring the saved state shows no toast and makes no
		// JPush call.
		mSwb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					MyToast.showShort(SettingActivity.this,"推送消息已打开");
					JPushInterface.resumePush(getApplicationContext());
					edit.putBoolean("tuisong", true);
				} else {
					MyToast.showShort(SettingActivity.this,"已关闭消息推送");
					JPushInterface.stopPush(getApplicationContext());
					edit.putBoolean("tuisong", false);
				}
				// commit writes at once, so the next visit reads the state just chosen.
				edit.commit();
			}
		});
	}
	
	/**
	 * 取得缓存大小
	 * 
	 * @param fil 文件或目录
	 */
	public long calcCache(File fil) {
		// Sums file sizes through every nested directory; e.g. a directory holding a 10-byte file
		// and a subdirectory with a 5-byte file gives 10 + 5 = 15. A plain file returns its own
		// length.
		long len = 0;
		if (fil.isDirectory()) {
			File[] f = fil.listFiles();
			for (int i = 0; i < f.length; i++) {
				if (f[i].isDirectory()) {
					len += calcCache(f[i]);
				} else {
					len += f[i].length();
				}
			}
		} else {
			len = fil.length();
		}
		return len;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.liner_check_update:
			checkVersion();
			break;
		case R.id.liner_cahe:
			clearCahe();
			break;
		case R.id.liner_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.liner_guide:
			startActivity(new Intent(this, PersonGuideActivity.class));
			break;
		case R.id.btnExit:
			// The user is cleared in both holders so that neither keeps the old session.
			DataManager.setUser(null);
			application.setUser(null);
			// MainActivity.instance is checked because no main screen may be alive when logging
			// out.
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			MyToast.showShort(this, "安全退出");
			finish();
			break;
		default:
			break;
		}
	}

	private void clearCahe() {
		new AlertDialog(this).builder().setTitle(" ").setMsg("您确定要清除缓存吗？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageLoader.getInstance().clearMemoryCache(); ImageLoader.getInstance().clearDiskCache();
						ACache.clearAll(SettingActivity.this);
						MyToast.showShort(SettingActivity.this,"清除缓存中...");
						// The completion toast follows a fixed 1000 ms delay; the clear calls
						// before it have already returned.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								MyToast.showShort(SettingActivity.this,"清除缓存完成");
							}
						}, 1000);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	private void checkVersion() {
		CheckUpdateUtil.getInstance(this).check(true);
	}

}
