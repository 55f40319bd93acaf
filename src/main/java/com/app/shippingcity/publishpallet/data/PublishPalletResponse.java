/*
 * Response type whose datas field is a single string rather than a list.
 */
package com.app.shippingcity.publishpallet.data;

import com.app.shippingcity.base.MyResponse;

public class PublishPalletResponse extends MyResponse {

	private static final long serialVersionUID = -5178793902499931141L;
	
	public String datas;

}
