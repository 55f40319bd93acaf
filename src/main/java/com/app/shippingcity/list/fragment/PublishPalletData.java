/*
 * Holds the seven string fields of a pallet publication: transport mode, start and end ports,
 * expected start and arrival times, cutoff time and box type. The constructor sets them all, and
 * toString prints each field by name.
 */
package com.app.shippingcity.list.fragment;

import com.jalmebex.base.BaseData;

public class PublishPalletData extends BaseData {
	/**
	 * Fixes the class version id that Java serialization checks when reading stored instances.
	 */
	private static final long serialVersionUID = -2160488643209129335L;

	public String mode_transport;// 运输方式

	public String start_port;

	public String end_port;

	public String start_time;// 预计起运时间

	public String end_time;// 预计到岸时间

	public String deline_time;// 截补时间

	public String box_type;// 箱型

	@Override
	public String toString() {
		return "PublishPalletData [mode_transport=" + mode_transport
				+ ", start_port=" + start_port + ", end_port=" + end_port
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", deline_time=" + deline_time + ", box_type=" + box_type
				+ "]";
	}

	public PublishPalletData(String mode_transport, String start_port,
			String end_port, String start_time, String end_time,
			String deline_time, String box_type) {
		super();
		this.mode_transport = mode_transport;
		this.start_port = start_port;
		this.end_port = end_port;
		this.start_time = start_time;
		this.end_time = end_time;
		this.deline_time = deline_time;
		this.box_type = box_type;
	}

}
