/*
 * Update fields carried in UpdateResponse.datas, each kept as a raw string, version code included.
 */
package com.app.shippingcity.setting;

import com.jalmebex.base.BaseData;

/**
 * 
 * 类描述：更新的数据封装
 * 
 */
public class UpdateData extends BaseData {
	private static final long serialVersionUID = -4289294407198282069L;

	public String version_code;
	public String apk_url;
	public String upgrade_point;
	public String type;
}
