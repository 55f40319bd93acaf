/*
 * Paged response: datas holds one page of PalletData, and totalPages gives the page count.
 */
package com.app.shippingcity.pallet.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

public class PalletListingResponse extends MyResponse {
	
	private static final long serialVersionUID = -3841822083216944490L;
	/** response 不一样 */
	public ArrayList<PalletData> datas;
	
	public int totalPages;
	
}
