/*
 * Empty subclass of BaseData that declares only its own serialVersionUID.
 */
package com.app.shippingcity.publishpallet.data;

import com.jalmebex.base.BaseData;

public class PortsData extends BaseData {

	private static final long serialVersionUID = 8561313317524163769L;

}
