/*
 * Callback for HBaseAccess. Subclasses supply parsing and success handling; by default, failure
 * shows the message as a short toast.
 */
package com.app.shippingcity.request;

import android.content.Context;

import com.app.shippingcity.widget.MyToast;

/** HBaseAccess 的回调：parseJson 在后台线程，onSuccess / onFail 在主线程 */
public abstract class HRequestCallback<T> {

	public abstract T parseJson(String jsonStr);

	public abstract void onSuccess(T result);

	public void onFail(Context context, String errorMsg) {
		MyToast.showShort(context, errorMsg);
	}
}
