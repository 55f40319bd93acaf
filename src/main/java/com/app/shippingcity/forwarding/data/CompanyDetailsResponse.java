/*
 * Response wrapping a list of CompanyDetailData entries in datas, which defaults to null until
 * assigned.
 */
package com.app.shippingcity.forwarding.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

public class CompanyDetailsResponse extends MyResponse {
	
	private static final long serialVersionUID = -1888590862946277646L;

	public ArrayList<CompanyDetailData> datas;
}
