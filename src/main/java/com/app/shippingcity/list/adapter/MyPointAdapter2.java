/*
 * Same list with white unselected rows, so the selected row stands out only by its blue text.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 地区筛选的二级列表（市）
 */
public class MyPointAdapter2 extends MyPointAdapter {

	public MyPointAdapter2(ArrayList<String> pointList, Context context) {
		super(pointList, context);
		normBackground = 0xffffffff;
	}
}
