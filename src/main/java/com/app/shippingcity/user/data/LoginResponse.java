/*
 * Login response carrying a LoginData payload in datas, plus a separate root_url string.
 */
package com.app.shippingcity.user.data;

import com.app.shippingcity.base.MyResponse;

/***
 * 登陆获取的返回信息
 */
public class LoginResponse extends MyResponse {

	private static final long	serialVersionUID	= 6092971882424468466L;
	
	public LoginData datas;
	public String root_url;
}
