/*
 * Province list built by copying the given array into a new ArrayList. setSelectedPosition only
 * forwards to the parent's highlight, so rows redraw only after notifyDataSetChanged.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 按地域：省份列表，选中行高亮
 */
public class MyAdapter extends MyPointAdapter {

	public MyAdapter(Context context, String[] provinces) {
		super(new ArrayList<String>(Arrays.asList(provinces)), context);
	}

	public void setSelectedPosition(int position) {
		setSelecteItem(position);
	}
}
