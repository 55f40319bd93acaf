/*
 * Generic response envelope whose datas field holds a payload of type T. Only statusCode 200
 * counts as success, so 500 gives false even when datas is present.
 */
package com.app.shippingcity.request;

import java.io.Serializable;

/** 接口返回的外层：{statusCode, message, totalPages, datas} */
public class Respond<T> implements Serializable {
	private static final long serialVersionUID = 3902215186710645518L;

	private int statusCode;
	private String message;
	private int totalPages;
	private T datas;

	public boolean isSuccess() {
		return statusCode == 200;
	}

	public String getMessage() {
		return message;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public T getDatas() {
		return datas;
	}
}
