/*
 * Response for the area query, carrying QueryAreaData entries in datas, which defaults to null
 * until assigned.
 */
package com.app.shippingcity.forwarding.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

/**
 * 查询地区
 */
public class QueryAreaResponse extends MyResponse {

	private static final long serialVersionUID = 5391981972244478717L;

	public ArrayList<QueryAreaData> datas;

}
