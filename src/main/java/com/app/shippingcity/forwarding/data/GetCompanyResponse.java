/*
 * Response wrapping a list of GetCompanyData entries in datas, which defaults to null until
 * assigned.
 */
package com.app.shippingcity.forwarding.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

public class GetCompanyResponse extends MyResponse {

	private static final long serialVersionUID = -4025281279516415522L;

	public ArrayList<GetCompanyData> datas;
}
