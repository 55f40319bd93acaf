/*
 * Subclass that adds no behavior; both constructors pass straight through to MyListView.
 */
package com.app.shippingcity.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 报价详情页里的全展开列表，行为同MyListView */
public class MyListView2 extends MyListView {

	public MyListView2(Context context) {
		super(context);
	}

	public MyListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
