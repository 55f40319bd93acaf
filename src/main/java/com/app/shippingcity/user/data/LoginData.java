/*
 * Login result with three string fields, userssid, userid and token; DataManager stores it as
 * JSON.
 */
package com.app.shippingcity.user.data;

import com.jalmebex.base.BaseData;

/***
 * 登陆获取的返回信息
 */
public class LoginData extends BaseData {

	private static final long	serialVersionUID	= -5701113878077931759L;
	
	public String userssid,
				  userid,
				  token;

}
