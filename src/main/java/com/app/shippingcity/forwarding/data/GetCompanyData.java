/*
 * Company list element that declares no fields beyond its serialization id.
 */
package com.app.shippingcity.forwarding.data;

import com.jalmebex.base.BaseData;

public class GetCompanyData extends BaseData {

	private static final long serialVersionUID = 5372287056540040097L;
}
