/*
 * Two-tab screen. A ViewPager holds a PalletingFragment at page 0 and a HistoryPalletFagment at
 * page 1, under two text headers and a sliding underline image. Tapping a header only sets the
 * pager page through MenuOnClickListener. The page-change listener then recolors the headers and
 * slides the underline between offset and position_one with a 300 ms TranslateAnimation,
 * remembering the last page in currentIndex. initView sizes the underline to half the screen
 * width. The user icon opens the profile screen with a custom transition.
 */
package com.app.shippingcity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.list.adapter.MyFragmentPagerAdapter;
import com.app.shippingcity.list.fragment.HistoryPalletFagment;
import com.app.shippingcity.list.fragment.PalletingFragment;
import com.app.shippingcity.user.PersonInforActivity;
import com.quavarel.R;

import java.util.ArrayList;

public class MainFrament2 extends BaseFragment {

	public static final int num = 2;
	/**
	 * Cached width used by getWindowWidth, where -1 means not yet measured. It is static, so all
	 * instances share it.
	 */
	private static int mScreenWidth = -1;
	private ViewPager mPager;// 页卡内容
	private ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	private TextView tv_historyBar , tv_in_Bar;// 页卡头标
	private ImageView bottomLine;// 动画图片
	private int bottomLineWidth;// 动画图片宽度
	private int currentIndex = 0;// 当前页卡编号
	/**
	 * X position of the underline on tab 0. With the line exactly half the screen wide, this works
	 * out to 0.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * X position of the underline on tab 1, which is half the screen width.
	 */
	private int position_one;// 页卡1 -> 页卡2 偏移量 ,
	private Animation animation = null;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private PalletingFragment mIngPalletFragment;// 待揽货Fragment
	private HistoryPalletFagment mHistoryPalletFagment;// 历史待揽货Fragment
	private View mView;
	/**
	 * Assigned in onCreateView and read by the page-change listener to look up header colors.
	 */
	private Resources res;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.main_frament2, null);
		initView();
		setListener();
		res = getResources();
		return mView;
	}

	private void setListener() {
		tv_in_Bar.setOnClickListener(new MenuOnClickListener(0));
		tv_historyBar.setOnClickListener(new MenuOnClickListener(1));
	}

	private void initView() {
		mView.findViewById(R.id.img_user).setOnClickListener(this);
		mPager = (ViewPager) mView.findViewById(R.id.PalletViewPager);
		tv_historyBar = (TextView) mView.findViewById(R.id.tv_historyBar);
		tv_in_Bar = (TextView) mView.findViewById(R.id.tv_in_Bar);
		bottomLine = (ImageView) mView.findViewById(R.id.bottomLine);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		
		android.view.ViewGroup.LayoutParams params = bottomLine.getLayoutParams();
		
		// This changes the existing params object in place. The next line re-applies that same
		// object, so the new width takes effect.
		params.width=screenW/2;
		
		bottomLine.setLayoutParams(bottomLine.getLayoutParams());

		// Reads back screenW / 2, so offset becomes (screenW/2 - screenW/2) / 2 = 0. For example,
		// a 1080-px screen gives width 540, offset 0 and position_one 540.
		bottomLineWidth = bottomLine.getLayoutParams().width;
		offset = (screenW / 2 - bottomLineWidth) / 2;
		position_one = screenW / 2;
		
		// Initial slide from tab 1's position to tab 0's. setFillAfter keeps the line where the
		// animation ends.
		TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		bottomLine.startAnimation(animation);
		initViewPager();
	}

	/**
	 * 获取屏幕宽度（首次获取后缓存）
	 * @param context
	 * @return
	 */
	public static int getWindowWidth(Context context) {
	    // Measures only once. Later calls return the cached width even if the display width has
	    // since changed, for example after a rotation.
	    if (mScreenWidth <= 0) {
	        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics dm = new DisplayMetrics();
	        wm.getDefaultDisplay().getMetrics(dm);
	        mScreenWidth = dm.widthPixels;
	    }
	    return mScreenWidth;
	}
	
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Cleared first because onCreateView can run again on the same instance, for example when
		// returning from the back stack. Otherwise the pages would be added twice.
		fragmentList.clear();
		mHistoryPalletFagment = new HistoryPalletFagment(); //历史待揽货
		mIngPalletFragment = new PalletingFragment(); // 待揽货
		// Add order fixes the page indexes: 0 is the ongoing list and 1 is the history. These
		// match the MenuOnClickListener indexes and the cases in onPageSelected.
		fragmentList.add(mIngPalletFragment);
		fragmentList.add(mHistoryPalletFagment);

		fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentList);
		mPager.setAdapter(fragmentPagerAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			// Colors and slide direction change only when the previous page differs. Otherwise the
			// last animation created here is simply started again.
			switch (position) {
			case 0:
				if (currentIndex == 1) {

					// Slides from position_one back to offset, for example from 540 to 0 on a
					// 1080-px screen.
					animation = new TranslateAnimation(position_one, offset, 0, 0);
					tv_in_Bar.setTextColor(res.getColor(R.color.light_yellow));
					tv_historyBar.setTextColor(res.getColor(R.color.tab_color));
				}
				break;
			case 1:
				if (currentIndex == 0) {
					// The reverse slide, from offset to position_one, for example from 0 to 540.
					animation = new TranslateAnimation(offset, position_one, 0, 0);
					tv_historyBar.setTextColor(res.getColor(R.color.light_yellow));
					tv_in_Bar.setTextColor(res.getColor(R.color.tab_color));
				}
				break;
			}
			// Updated before animating so that the next selection compares against this page.
			currentIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			bottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_user:
			startActivity(new Intent(getActivity(), PersonInforActivity.class));
			// Applies custom enter and exit animations to the activity start just made, so it has
			// to come right after startActivity.
			getActivity().overridePendingTransition(R.anim.pop_in_anim, R.anim.pop_out_anim);
			break;

		default:
			break;
		}
	}

	/**
	 * Bound to a fixed page index. A click only changes the pager item, and the page-change
	 * listener then updates the headers and the underline.
	 */
	public class MenuOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MenuOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
}
