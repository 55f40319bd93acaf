/*
 * Response wrapper carrying a single PalletData record in datas, unlike the list responses.
 */
package com.app.shippingcity.pallet.data;

import com.app.shippingcity.base.MyResponse;

public class PalleListtDetailsResponse extends MyResponse {

	private static final long serialVersionUID = 6444693180801170184L;
	/** response 不一样 */
	public PalletData datas;
	
}
