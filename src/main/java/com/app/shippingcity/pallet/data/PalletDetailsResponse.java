/*
 * Response wrapper whose datas holds a list of PalletDetialsData, which declares no fields.
 */
package com.app.shippingcity.pallet.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

public class PalletDetailsResponse extends MyResponse {
	
	private static final long serialVersionUID = 7838863632438658591L;
	/** response 不一样 */
	public ArrayList<PalletDetialsData> datas;
	
}
