/*
 * Request variant that carries FormFile attachments next to its string parameters and tags itself
 * with the form request type.
 */
package com.jalmebex.base;

import android.os.Message;

import com.jalmebex.manager.RequestManager;
import com.jalmebex.yzhUtils.FormFile;

import java.util.HashMap;

public abstract class BaseFormRequest extends BaseRequest {
	private FormFile[] mFormFiles;

	public BaseFormRequest() {
		mRequestType = RequestManager.REQUEST_TYPE_NETWORK_FORM;
	}

	public FormFile[] getFormFiles() {
		return mFormFiles;
	}

	/**
	 * Same path as BaseRequest.execute, but it also stores the files before handing itself to the
	 * agent inside a Message.
	 */
	public boolean execute(HashMap<String, String> params, FormFile[] formFiles, IRequestAgent manager) {
		boolean flag = false;
		if (manager != null) {
			init();
			if (mUrl != null && mResponseClass != null) {
				mParams = params;
				mFormFiles = formFiles;
				Message msg = Message.obtain();
				msg.obj = this;
				flag = manager.receiveMessage(this, msg);
			}
		}
		return flag;
	}

}
