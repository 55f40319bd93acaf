/*
 * Base fragment that implements XListView's refresh and load-more callbacks as no-ops, so
 * subclasses override only the ones they need.
 */
package com.app.shippingcity.fragment;

import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.widget.xlist.XListView;

public class XListFragment extends BaseFragment implements XListView.IXListViewListener {

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	
}
