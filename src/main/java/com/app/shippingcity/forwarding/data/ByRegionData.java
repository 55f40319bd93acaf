/*
 * List element type for region lookup results; it declares no fields of its own beyond the
 * serialization id.
 */
package com.app.shippingcity.forwarding.data;

import com.jalmebex.base.BaseData;

/**
 * 按地区查找货代对象
 */
public class ByRegionData extends BaseData {

	private static final long serialVersionUID = 7769817365228633834L;

}
