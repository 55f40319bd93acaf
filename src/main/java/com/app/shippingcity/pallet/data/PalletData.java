/*
 * Serializable pallet record holding route, contact, timing, status and cargo values as public
 * strings, with string lists for numbers, sizes, box types and picture paths.
 */
package com.app.shippingcity.pallet.data;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;
import java.util.List;

/** 通用信息 数据 */
public class PalletData extends BaseData {

	private static final long serialVersionUID = 8438205774149056927L;
	public String initiation,destination,packages,contact,mobile,commented,deadlinetime,shipping_type;
	public String startime,endtime,remarks,company,status,shipment_type;
	public String username,weight,volume;
    public List<String> number;
    public List<String> size;
	/**
	 * Primitive ints, so each defaults to zero when never set.
	 */
	public int id,order_id,buyer,count;
	public ArrayList<String> picture_path;
	public List<String> boxtype;
	public String createtime;
}
