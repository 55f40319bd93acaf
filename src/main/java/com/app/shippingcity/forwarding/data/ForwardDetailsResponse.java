/*
 * Response whose datas holds a single DefaultForwardData entry rather than a list, unlike the
 * sibling list responses.
 */
package com.app.shippingcity.forwarding.data;

import com.app.shippingcity.base.MyResponse;

public class ForwardDetailsResponse extends MyResponse {
	
	private static final long serialVersionUID = -267357012703283465L;

	public DefaultForwardData datas;
}
