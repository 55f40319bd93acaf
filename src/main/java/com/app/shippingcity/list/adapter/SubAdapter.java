/*
 * City list for one province, copied from the row-th array of cities; a row outside the array
 * throws ArrayIndexOutOfBoundsException.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 按地域：所选省份（第row行）的城市列表
 */
public class SubAdapter extends MyPointAdapter2 {

	public SubAdapter(Context context, String[][] cities, int row) {
		super(new ArrayList<String>(Arrays.asList(cities[row])), context);
	}
}
