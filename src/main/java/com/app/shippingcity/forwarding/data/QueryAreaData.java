/*
 * Area entry pairing a numeric areaid with its areaname string.
 */
package com.app.shippingcity.forwarding.data;

import com.jalmebex.base.BaseData;

public class QueryAreaData extends BaseData {

	private static final long serialVersionUID = 354873766976082115L;

	public int areaid;

	public String areaname;

}
