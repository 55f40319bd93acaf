/*
 * Base adapter for subclasses that share one view holder field.
 */
package com.app.shippingcity.base;

import android.widget.BaseAdapter;

import com.shippingcity.universal.UniversalViewHolder;

public abstract class BaseNormalAdapter extends BaseAdapter {

	protected UniversalViewHolder viewHolder;

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
