/*
 * Home screen with an auto-scrolling banner and entry buttons. Publish, my-pallet and find-pallet
 * open MainActivity on tab 1, 2 or 3 when the user is logged in, and otherwise show a dialog that
 * leads to login. The user area opens either the profile or the login screen, and the contact
 * entry opens the dialer. Back presses use a two-second double-press rule before the app exits.
 */
package com.app.shippingcity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.shippingcity.base.AppManager;
import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.user.LoginActiviy;
import com.app.shippingcity.user.PersonInforActivity;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.AutoScrollViewPager;
import com.app.shippingcity.widget.CirclePageIndicator;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.photo.AlertDialog2;

public class MainGuideActivity extends BaseActivity implements View.OnClickListener{
	private CirclePageIndicator mIndicator;
	private AutoScrollViewPager mViewPager;
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long currTime = 0;
    private int[] resIds = { R.drawable.home_banner,R.drawable.home_banner_01,R.drawable.home_banner_02};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_guide_layout);
		initView();
	}
	private void initView(){
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mViewPager = (AutoScrollViewPager) findViewById(R.id.auto_view_page);
		BannerPageAdapter adapter = new BannerPageAdapter(resIds);
		mViewPager.setAdapter(adapter);
		// Hides the indicator and skips auto-scroll when there is one page or none; with the three
		// banners here it always scrolls.
		if (adapter.getCount() <= 1) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setSnap(true);
			mIndicator.setViewPager(mViewPager);
			// 自动滑动Page，间隔为3秒
			mViewPager.startAutoScroll(3000);
		}
		findViewById(R.id.liner_publish_pallet).setOnClickListener(this);//发布托盘
		findViewById(R.id.rel_user_layout).setOnClickListener(this);//我的货运
		findViewById(R.id.liner_find_pallet).setOnClickListener(this);//发现托盘
		findViewById(R.id.liner_my_pallet).setOnClickListener(this);//我的托盘
		findViewById(R.id.liner_contact).setOnClickListener(this);//联系我们
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rel_user_layout:
			// Logged-in users go to their profile and others go to login, both with the same entry
			// animation.
			if (DataManager.isLogin()) {
				startActivity(new Intent(this, PersonInforActivity.class));
				overridePendingTransition(R.anim.pop_in_anim, 0);
			} else {
				startActivity(new Intent(this, LoginActiviy.class));
				overridePendingTransition(R.anim.pop_in_anim, 0);
			}
			break;
		case R.id.liner_publish_pallet://发布托盘
			if (DataManager.isLogin()) {
				startIntent(MainActivity.class,1);
			} else {
				// The dialog's button only opens login; the requested screen is not opened
				// afterwards.
				new AlertDialog2(MainGuideActivity.this)
				.builder().setMsg("当前操作需要先登录哦！")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainGuideActivity.this,LoginActiviy.class));
						overridePendingTransition(R.anim.pop_in_anim, 0);
					}
				}).show();
			}
			break;
		case R.id.liner_my_pallet://我的托盘
			if (DataManager.isLogin()) {
				// Tab 2 matches MainFrament2 in MainActivity's tab order.
				startIntent(MainActivity.class,2);
			} else {
				new AlertDialog2(MainGuideActivity.this)
				.builder().setMsg("当前操作需要先登录哦！")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainGuideActivity.this,LoginActiviy.class));
						overridePendingTransition(R.anim.pop_in_anim, 0);
					}
				}).show();
			}
			break;
		case R.id.liner_find_pallet://发现托盘
			if (DataManager.isLogin()) {
				// Tab 3 matches MainFrament3.
				startIntent(MainActivity.class,3);
			} else {
				new AlertDialog2(MainGuideActivity.this)
				.builder().setMsg("当前操作需要先登录哦！")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainGuideActivity.this,LoginActiviy.class));
						overridePendingTransition(R.anim.pop_in_anim, 0);
					}
				}).show();
			}
			break;
		case R.id.liner_contact://联系我们
			takecall();
			break;
		}
	}
	
	/**联系我们电话号码**/
	private void takecall() {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000001234"));       
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Puts the tab index under "tabID", the key MainActivity reads to choose its starting tab.
	 */
	public void startIntent(Class<?> cls,int id){
		Intent intent=new Intent(this,cls);
		intent.putExtra("tabID", id);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press, or a press more than 2000 ms after the last hint, records the time
			// and shows the hint. A press within the window exits. Presses at 0 and 1500 ms exit;
			// presses at 0 and 2500 ms show the hint twice.
			if ((System.currentTimeMillis() - currTime) > 2000) {
				currTime = System.currentTimeMillis();
				MyToast.showShort(MainGuideActivity.this, "再按一次退出程序");
			} else {
				AppManager.getInstance().ExitApp();
			}
			// Returning false without calling super keeps the default back-key handling out of
			// this path.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Repeats the two-second check from onKeyDown, then calls super in either branch.
		if ((System.currentTimeMillis() - currTime) > 2000) {
			currTime = System.currentTimeMillis();
			MyToast.showShort(MainGuideActivity.this, "再按一次退出程序");
		} else {
			AppManager.getInstance().ExitApp();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Each page is a new ImageView that uses the banner drawable as its background.
	 * isViewFromObject compares by identity because instantiateItem returns that view as the page
	 * key, and destroyItem removes it from the container again.
	 */
	class BannerPageAdapter extends PagerAdapter {
		private int[] resIds;

		public BannerPageAdapter(int[] resIds) {
			this.resIds = resIds;
		}

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int id = resIds[position];
			ImageView view = new ImageView(MainGuideActivity.this);
			view.setBackgroundResource(id);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			container.addView(view, params);
			return view;
		}
	}
	
}
