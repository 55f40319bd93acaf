/*
 * Handler that forwards each message to a BaseHandlerInterface held only through a weak reference.
 * A pending message therefore does not keep that object alive.
 */
package com.app.shippingcity.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {
	private WeakReference<BaseHandlerInterface> mActivity;

	public interface BaseHandlerInterface {
		void onHandleMessage(Message msg);
	}

	public BaseHandler(BaseHandlerInterface activity) {
		mActivity = new WeakReference<BaseHandlerInterface>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the target has been garbage-collected, messages are silently dropped.
		BaseHandlerInterface theActivity = mActivity.get();
		if (theActivity != null) {
			theActivity.onHandleMessage(msg);
		}
	}

}
