/*
 * Response pairing a totalPages count with a list of DefaultForwardData entries in datas; until
 * set, they keep their defaults of 0 and null.
 */
package com.app.shippingcity.forwarding.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

public class DefaultForwardResponse extends MyResponse {
	
	private static final long serialVersionUID = 1442430500619131303L;

	public int totalPages;
	
	// datas字段的具体内容在 DefaultForwardData 中定义
	public ArrayList<DefaultForwardData> datas;
	
}
