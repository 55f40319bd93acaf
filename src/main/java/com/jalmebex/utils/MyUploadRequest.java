/*
 * Base for upload requests that fixes the request type to upload and hands itself to a request
 * agent together with the upload parameters.
 */
package com.jalmebex.utils;

import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.manager.RequestManager;

public abstract class MyUploadRequest extends BaseRequest{
	private RequestParams params = new RequestParams();

	public MyUploadRequest() {
		mRequestType = RequestManager.REQUEST_TYPE_UPLOAD;
	}

	/**
	 * Calls init() only when the URL or response class is missing, and sends only if both are then
	 * set. It returns false for a null agent or unset fields, otherwise the agent's answer.
	 */
	public boolean executeUpdate(RequestParams params,IRequestAgent manager){
		boolean result=false;
		if (manager!=null) {
			if (mUrl == null || mResponseClass == null) {
				init();
			}
			if (mUrl != null && mResponseClass != null) {
				this.params=params;
				Message msg = Message.obtain();
				msg.obj = this;

				result=manager.receiveMessage(this, msg);
			}
		}
		return result;
	}
	
	public RequestParams getUpdateParams() {
		return params;
	}

}
