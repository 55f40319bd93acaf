/*
 * Base request in which getUrl returns the URL given to the constructor, and each dispatched
 * response is cast and handed to the subclass's onRespond.
 */
package com.app.shippingcity.request;

import com.app.shippingcity.base.MyResponse;
import com.jalmebex.base.BaseRequest;

public abstract class MyApiRequest extends BaseRequest {
	private String url;

	public MyApiRequest(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void onDispatchMessage(Object response) {
		// A null response passes the cast unchanged, while any object that is not a MyResponse
		// throws ClassCastException here.
		MyResponse r = (MyResponse) response;
		onRespond(r);
	}

	public abstract void onRespond(MyResponse res);

}
