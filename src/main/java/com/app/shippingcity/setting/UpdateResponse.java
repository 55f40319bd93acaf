/*
 * Version-check response: MyResponse plus the update details in datas.
 */
package com.app.shippingcity.setting;

import com.app.shippingcity.base.MyResponse;

/**
 * 
 * 类描述：获取viersion的最新版本
 * 
 */
public class UpdateResponse extends MyResponse {
	private static final long serialVersionUID = 7478274822653759138L;

	public UpdateData datas;
}
