/*
 * Serializable quote record with mostly string fields, so values such as star, total_price and
 * createtime stay as text.
 */
package com.app.shippingcity.pallet.data;

import com.jalmebex.base.BaseData;

import java.util.List;

public class QuotateData extends BaseData {

	private static final long serialVersionUID = 5700173598546757270L;
	public String id,userid,itemid,truename,content,thumb,createtime,star,haopl,register,good_star;
	//createtime - 评论时间   star 给评论的人的星级  haopl 该公司  总体满意度 good_star - 公司口碑
	public String total_price,goods_type,remarks,mobile,company,shipcompany,textpath,vtruename,vcompany;
	public List<String> price;
	/**
	 * Primitive int, so it reads as zero when never set.
	 */
	public int win;
	
}
