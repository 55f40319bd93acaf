/*
 * List entry pairing a numeric catid with a catname string.
 */
package com.app.shippingcity.forwarding.data;

import com.jalmebex.base.BaseData;

public class GetAllRouteData extends BaseData {

	private static final long serialVersionUID = 7873482459936048633L;

	public String catname;

	public int catid;
}
