/*
 * ViewPager whose handler reposts one scroll task every interval. Attaching to a window restarts
 * the task and detaching removes it, so pages turn only while the view is attached.
 */
package com.app.shippingcity.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 每隔一段时间自动翻到下一页的ViewPager，最后一页之后回到第一页 */
public class AutoScrollViewPager extends ViewPager {
	private final Handler mHandler = new Handler();
	private int mInterval;
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				// Wrapping back to 0 happens without animation. With 3 pages, from page 2 next is
				// 3, so the pager jumps to page 0.
				setCurrentItem(next >= count ? 0 : next, next < count);
			}
			// Reposted even with fewer than two pages, so scrolling starts once pages are added
			// later.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始自动翻页，interval为间隔毫秒 */
	public void startAutoScroll(int interval) {
		mInterval = interval;
		// Removing the task first keeps repeated calls from stacking several timers.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, interval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mInterval > 0) {
			startAutoScroll(mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
