/*
 * Response for the region lookup, carrying ByRegionData entries in the public datas list, which
 * defaults to null until assigned.
 */
package com.app.shippingcity.forwarding.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

/**
 * 按地区查找货代
 */
public class ByRegionResponse extends MyResponse {

	private static final long serialVersionUID = 7604314708029064184L;

	public ArrayList<ByRegionData> datas;

}
