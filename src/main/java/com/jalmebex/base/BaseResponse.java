/*
 * Serializable result of a request: a request code used to route it back to its client, a status
 * that starts as success, a message and a map of request parameters.
 */
package com.jalmebex.base;

import com.jalmebex.manager.MyLibCons;

import java.io.Serializable;
import java.util.HashMap;

public class BaseResponse implements Serializable, Cloneable {
	private static final long serialVersionUID = -4800965058751014723L;
	/**
	 * Must equal the hashCode the issuing client was attached under, or the agents' handleMessage
	 * finds no client.
	 */
	private int requestCode;
	private int state = MyLibCons.STATUS_SUCEESS;
	public String message;

	private HashMap<String, String> params;

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setRequsetParams(HashMap<String, String> params) {
		this.params = params;
	}
	
	public HashMap<String, String> getRequestParams() {
		return params;
	}
}
