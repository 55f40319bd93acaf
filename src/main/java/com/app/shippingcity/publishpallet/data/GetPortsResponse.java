/*
 * Response type whose datas field holds a list of strings, on top of MyResponse.
 */
package com.app.shippingcity.publishpallet.data;

import com.app.shippingcity.base.MyResponse;

import java.util.List;

public class GetPortsResponse extends MyResponse {

	private static final long serialVersionUID = 1379645494024698400L;
	
	public List<String> datas;

}
