/*
 * Base pull-to-refresh adapter that only adds a shared view holder field for subclasses.
 */
package com.app.shippingcity.base;

import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.shippingcity.universal.UniversalViewHolder;

public abstract class BasePullToRefreshListAdapter extends
		MyPullToRefreshAdapter {
	protected UniversalViewHolder viewHolder;
}
