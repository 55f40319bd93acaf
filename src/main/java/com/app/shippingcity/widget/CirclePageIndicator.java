/*
 * Subclass with no added behavior that places the ViewPagerIndicator library's circle indicator
 * under this package's widget name.
 */
package com.app.shippingcity.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 首页广告图下的圆点指示器，画法用ViewPagerIndicator库的CirclePageIndicator */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
