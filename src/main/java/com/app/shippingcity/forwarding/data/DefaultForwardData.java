/*
 * Serializable holder for one forwarder. Its public fields can be set directly, and there are
 * getters for a subset of them but no setters.
 */
package com.app.shippingcity.forwarding.data;

import com.jalmebex.base.BaseData;

/** 货代（列表行与详情） */
public class DefaultForwardData extends BaseData {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -3316804851934517230L;

	public String userid, truename, haopl, company, companyname, address, telephone, thumb,
			vcompany, vcompany2, vtruename, content;

	public int collected;// 1 已关注

	public String getCompanyname() {
		return companyname;
	}

	public String getTruename() {
		return truename;
	}

	public String getHaopl() {
		return haopl;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getVcompany2() {
		return vcompany2;
	}

	public String getVtruename() {
		return vtruename;
	}

	public String getThumb() {
		return thumb;
	}
}
