/*
 * Base for a single request: a subclass supplies the URL and the response class, execute wraps the
 * request in a Message for an agent, and the result comes back through handleMessage into
 * onDispatchMessage.
 */
package com.jalmebex.base;

import android.os.Message;

import com.jalmebex.manager.RequestManager;

import java.util.HashMap;

public abstract class BaseRequest implements IClient {
	protected HashMap<String, String> mParams;
	/**
	 * 接受json的class对象
	 */
	public Class<? extends BaseResponse> mResponseClass;

	public String mUrl;
	/**请求类型*/
	protected int mRequestType = RequestManager.REQUEST_TYPE_NETWORK_POST;

	public abstract Class<? extends BaseResponse> getResponseClass();

	public abstract String getUrl();

	public HashMap<String, String> getParams() {
		return mParams;
	}

	public void setRequestType(int requestType) {
		mRequestType = requestType;
	}
	
	public int getmRequestType() {
		return mRequestType;
	}

	/**
	 * 具体请求结束后的回调
	 * */
	public abstract void onDispatchMessage(Object obj);

	/**
	 * init must run first because it fills mUrl and mResponseClass from the abstract getters.
	 * Nothing is sent, and false is returned, when the agent is null or either value stays null;
	 * otherwise the agent's answer is returned.
	 */
	public boolean execute(HashMap<String, String> params, IRequestAgent manager) {
		boolean flag = false;
		if (manager != null) {
			init();
			if (mUrl != null && mResponseClass != null) {
				mParams = params;
				Message msg = Message.obtain();
				msg.obj = this;
				flag = manager.receiveMessage(this, msg);
			}
		}
		return flag;
	}

	/**
	 * A getter is consulted only while its field is still null, so a value set directly on the
	 * field wins and is kept across executions; the type is re-read through getmRequestType so an
	 * override of that getter takes effect.
	 */
	protected void init() {
		if (mUrl == null) {
			mUrl = getUrl();
		}
		if (mResponseClass == null) {
			mResponseClass = getResponseClass();
		}
		mRequestType = getmRequestType();
	}

	@Override
	public boolean handleMessage(Message msg) {
		onDispatchMessage(msg.obj);
		return true;
	}

}
