/*
 * Response to the SMS-code request; datas is a plain string that RegistActivity logs on success.
 */
package com.app.shippingcity.user.data;

import com.app.shippingcity.base.MyResponse;

public class GetSmsCodeResponse extends MyResponse {

	private static final long serialVersionUID = -5526685948301644840L;
	public String datas;
	
}
