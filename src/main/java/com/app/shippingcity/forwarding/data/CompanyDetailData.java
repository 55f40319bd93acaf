/*
 * Company detail list element that declares no fields of its own besides the serialization id.
 */
package com.app.shippingcity.forwarding.data;

import com.jalmebex.base.BaseData;

public class CompanyDetailData extends BaseData {

	private static final long serialVersionUID = -6534318632010351382L;
}
