/*
 * Shows a list of PhotoInfo items as swipeable full-screen pages and lets the user delete the
 * current one. The list arrives as an intent extra and the same list object is handed to
 * ImagePagerAdapter, so a removal in the delete handler changes what the adapter reports. A
 * TextView indicator shows the one-based page number and the total, refreshed on page selection
 * and after a deletion. Leaving through the back view or the hardware back key returns the
 * possibly shortened list to the caller with result code 3.
 */
package com.app.shippingcity.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.shippingcity.fragment.ImageDetailFragment;
import com.app.shippingcity.list.adapter.HackyViewPager;
import com.quavarel.R;
import com.jalmebex.photo.ActionSheetDialog;
import com.shippingcity.photoUtils.localAlbum.bean.PhotoInfo;

import java.util.ArrayList;

/**
 * 图片浏览，可以删除照片
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener
{
	/**
	 * Bundle key for the current page index, so a recreated activity reopens on the same page.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Intent extra key for the starting page index; a missing extra gives 0.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private ArrayList<PhotoInfo> urls;
	/**
	 * Index last read from the pager, refreshed when the scroll state changes and right before a
	 * deletion, then shown by setIndicator.
	 */
	private int curPostion;
	private ImagePagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);

		findViewById(R.id.del_image).setOnClickListener(this);

		mPager = (HackyViewPager) findViewById(R.id.pager);
		findViewById(R.id.ll_back).setOnClickListener(this);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);

		mPager.setAdapter(mAdapter);
		// Keeps up to six pages on each side of the current one alive, so nearby images aren't
		// rebuilt while swiping.
		mPager.setOffscreenPageLimit(6);
		indicator = (TextView) findViewById(R.id.indicator);

		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				curPostion = mPager.getCurrentItem();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				// Page indexes are zero-based, so selecting the second of five pages (arg0 = 1)
				// shows 2 and 5.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

		});
		// A saved position takes priority over the intent extra, so rotation keeps the page the
		// user was on.
		if (savedInstanceState != null)
		{
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_back:
		{
			Intent intent = new Intent();

			// Hands back the list, including any deletions, under the key image_back.
			intent.putExtra("image_back", urls);

			setResult(3, intent);
			finish();
		}
			break;
		case R.id.del_image:
		{

			new ActionSheetDialog(ImagePagerActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(false)
					.addSheetItem("删除照片", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							// Nothing to delete when no list was passed or every photo is already
							// gone.
							if (urls == null || urls.isEmpty())
								return;
							curPostion = mPager.getCurrentItem();
							// Removes from the list the adapter shares; deleting index 2 of 5
							// leaves 4 items and the next photo moves into index 2.
							urls.remove(curPostion);
							setIndicator();
							// Because getItemPosition returns POSITION_NONE, this makes the pager
							// rebuild its pages from the shortened list.
							mAdapter.notifyDataSetChanged();
						}
					}).show();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.putExtra("image_back", urls);
			// Sets the same result as the back view before default handling finishes the activity,
			// so hardware back also returns the edited list.
			setResult(3, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private void setIndicator()
	{
		CharSequence text = getString(R.string.viewpager_indicator, curPostion + 1, mPager.getAdapter().getCount());
		indicator.setText(text);
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter
	{

		public ArrayList<PhotoInfo> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<PhotoInfo> fileList)
		{
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount()
		{
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			PhotoInfo url = fileList.get(position);
			return ImageDetailFragment.newInstance(url);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Reports every fragment as gone after notifyDataSetChanged, forcing recreation so no
			// page keeps showing a removed photo.
			return POSITION_NONE;
		}
	}
}
