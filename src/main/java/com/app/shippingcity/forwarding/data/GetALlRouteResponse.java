/*
 * Response pairing a list of GetAllRouteData entries in datas with a separate index string; both
 * default to null until set.
 */
package com.app.shippingcity.forwarding.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

public class GetALlRouteResponse extends MyResponse {

	private static final long serialVersionUID = -3853263443091854932L;

	public ArrayList<GetAllRouteData> datas;
	public String index;
}
