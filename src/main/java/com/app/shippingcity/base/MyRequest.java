/*
 * Casts each dispatched result to MyResponse and hands it to the subclass's onRespond.
 */
package com.app.shippingcity.base;

import com.jalmebex.base.BaseRequest;

public abstract class MyRequest extends BaseRequest{

	@Override
	public void onDispatchMessage(Object r) {
		MyResponse response = (MyResponse) r;
		onRespond(response);
	}
	
	public abstract void onRespond(MyResponse response);
}
