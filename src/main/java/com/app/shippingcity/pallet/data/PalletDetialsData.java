/*
 * Serializable data type adding nothing to BaseData beyond its serialVersionUID.
 */
package com.app.shippingcity.pallet.data;

import com.jalmebex.base.BaseData;

public class PalletDetialsData extends BaseData {
	
	private static final long serialVersionUID = -8738054700966554686L;
}
