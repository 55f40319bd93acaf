/*
 * Serializable holder of one saved route, exposing its collectid string through a getter.
 */
package com.app.shippingcity.publishpallet.data;

import com.jalmebex.base.BaseData;

/** 常用航线，collectid 为 "起始港|目的港" */
public class MyCommonRoute extends BaseData {

	private static final long serialVersionUID = -7391533372150465823L;

	public String collectid;

	public String getCollectid() {
		return collectid;
	}
}
