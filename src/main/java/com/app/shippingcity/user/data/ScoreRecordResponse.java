/*
 * Paged score-record response: datas lists the entries, totalPages gives the page count and
 * totalCredit an integer credit total.
 */
package com.app.shippingcity.user.data;

import com.app.shippingcity.base.MyResponse;

import java.util.ArrayList;

/***
 * 获取用户积分明细
 */
public class ScoreRecordResponse extends MyResponse {
    
	private static final long	serialVersionUID	= 7376718710234649204L;
	
	public ArrayList<ScoreRecordData>datas;
	public int totalPages,
			   totalCredit; //可用积分
	
}
