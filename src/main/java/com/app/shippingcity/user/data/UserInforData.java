/*
 * Serializable user profile with public string fields. Only vtruename has a getter, and only
 * truename and com_address have setters.
 */
package com.app.shippingcity.user.data;

import com.jalmebex.base.BaseData;

/** 用户资料（route=member, action=userinfo 的 datas） */
public class UserInforData extends BaseData {

	/**
	 * Fixed serialization id; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 2460795136475069312L;

	public String avatar,
				  truename,
				  company,
				  mobile,
				  credit,
				  com_address,
				  vtruename;// 实名认证："3" 已认证，"2" 审核中

	public String getVtruename() {
		return vtruename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setCom_address(String com_address) {
		this.com_address = com_address;
	}
}
