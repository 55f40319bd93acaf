/*
 * Callback interface whose implementers receive a refresh event and a load-more event.
 */
package com.app.shippingcity.listener;

public interface OnRefreshListener {
	public void onRefresh();
	
	public void onLoadMoring();
}
