/*
 * One score-record entry holding an amount and a reason, both kept as strings.
 */
package com.app.shippingcity.user.data;

import com.jalmebex.base.BaseData;

/***
 * 获取用户积分明细
 */
public class ScoreRecordData extends BaseData {

	private static final long	serialVersionUID	= -4128294919896140856L;

	public String amount, //积分
				   reason;//变动描述
	
}
