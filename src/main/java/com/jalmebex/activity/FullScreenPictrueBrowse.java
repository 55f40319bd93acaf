/*
 * Shows a swipeable full-screen gallery of image URLs, which arrive as a String array extra,
 * starting at an optional page index. onCreate passes the array to setViewPager, which binds the
 * image adapter and the dot indicator to the pager. Any tap closes the screen.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.shippingcity.myapp_lib.R;
import com.jalmebex.activity.adapter.MyImagePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;

/**
 * 图片全屏查看界面<br/>
 * 传入参数"KEY_DATA"是一个String数组<br/>
 * 传入参数"KEY_INDEX"当前页的index.如果不传默认从0开始
 */
public class FullScreenPictrueBrowse extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictrue_browser_activity);
		
		Serializable serializable = getIntent().getSerializableExtra("KEY_DATA");
		//默认为0
		int index = getIntent().getIntExtra("KEY_INDEX", 0);
		
		// Extras of any other type are ignored, which leaves the pager empty but still closable by
		// a tap.
		if (serializable != null && String[].class.isInstance(serializable)) {
			String[] images = (String[])serializable;
			setViewPager(images, index);
		}
		findViewById(R.id.pager).setOnClickListener(this);
		findViewById(R.id.layoutPictrueBrowse).setOnClickListener(this);
	}
	
	/**
	 * 设置viewpager
	 * @param images url列表
	 * @param index 显示第index页
	 */
	public void setViewPager(String[] images,int index){
		
		ViewPager mPager = (ViewPager)findViewById(R.id.pager);
		// Passing this activity as the listener makes the adapter fit each image to center and
		// close the screen on an image tap.
		mPager.setAdapter(new MyImagePagerAdapter(images, getLayoutInflater(),this));
		
		// An index outside the array is skipped, so 3 with two images keeps the pager on page 0.
		if (index >= 0 && index<images.length) {
			mPager.setCurrentItem(index);
		}
		
		CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
}
