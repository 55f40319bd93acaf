/*
 * Response whose datas field carries a UserInforData payload beside the fields inherited from
 * MyResponse.
 */
package com.app.shippingcity.user.data;

import com.app.shippingcity.base.MyResponse;

public class DefaultInformationResponse extends MyResponse {

	private static final long	serialVersionUID	= -1615175501028243086L;
	
	public UserInforData datas;

}
