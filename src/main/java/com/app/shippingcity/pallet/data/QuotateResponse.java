/*
 * Response wrapper whose datas holds a list of QuotateData quote records.
 */
package com.app.shippingcity.pallet.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

public class QuotateResponse extends MyResponse {
	
	private static final long serialVersionUID = 250813913086923061L;
	/** response 不一样 */
	public ArrayList<QuotateData> datas;
	
}
