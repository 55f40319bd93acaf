/*
 * Fixes getItem to null and getItemId to 0, so subclasses implement only getCount and getView.
 */
package com.jalmebex.activity.adapter;

import android.widget.BaseAdapter;

/**
 * 封装{@link BaseAdapter}的{@link #getItem(int)}和{@link #getItemId(int)}
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
