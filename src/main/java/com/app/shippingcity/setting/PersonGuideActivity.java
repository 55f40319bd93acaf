/*
 * Guide screen with a swipeable pager of three text pages, each built in code on its own
 * background color. The start button shows only while the last page is selected, and clicking it
 * finishes the activity.
 */
package com.app.shippingcity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.quavarel.R;

/**
 * 使用指南：几页说明，最后一页可进入应用
 */
public class PersonGuideActivity extends BaseActivity {
	private static final String[] PAGES = {
			"发布托盘\n\n填写货物、航线和时间，一键发布托盘，坐等货代报价",
			"比较报价\n\n在我的托盘中查看各家货代的报价，选择合适的成交",
			"找货代\n\n按航线或地区查找货代公司，关注常用货代，随时联系" };
	/**
	 * Indexed by the same position as PAGES, so the two arrays must stay the same length.
	 */
	private static final int[] COLORS = { 0xff1e88e5, 0xff43a047, 0xffffb300 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_guide_layout);
		final View btnStart = findViewById(R.id.btn_start);
		// Registers this activity as the listener; onClick below first passes the click to the
		// base class and then checks for the start button.
		btnStart.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is the TextView itself, so the object returned by instantiateItem is
				// compared directly with the view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(PersonGuideActivity.this);
				page.setGravity(Gravity.CENTER);
				// Padding here is in raw pixels, while setTextSize below is in scaled sp units.
				page.setPadding(40, 0, 40, 0);
				page.setTextSize(18);
				page.setTextColor(Color.WHITE);
				page.setBackgroundColor(COLORS[position]);
				page.setText(PAGES[position]);
				// The page must be added to the container here; the pager does not add it.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Not called for the page shown at first, so the button's visibility before any
				// swipe comes from the layout.
				btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_start) {
			finish();
		}
	}
}
