/*
 * Sends a form-encoded POST on a new thread and delivers the outcome on the main thread. execute
 * encodes the parameters as UTF-8 and lets the callback's parseJson turn a 200 response body into
 * a result. Every failure is mapped to a message, and a main-looper Handler then calls onSuccess
 * or onFail. Each call creates and shuts down its own HTTP client, so requests share only the
 * callback.
 */
package com.app.shippingcity.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/** 表单 POST 请求：后台线程发送，结果交回调解析后在主线程通知 */
public class HBaseAccess<T> {
	protected Context context;
	private HRequestCallback<T> requestCallback;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread built this
	 * object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public HBaseAccess(Context context, HRequestCallback<T> requestCallback) {
		this.context = context;
		this.requestCallback = requestCallback;
	}

	protected void execute(final String url, final List<NameValuePair> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				String error = null;
				DefaultHttpClient client = new DefaultHttpClient();
				// 25-second limits for connecting and for waiting on data; hitting either one
				// surfaces as an IOException and the network-failure message.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 25000);
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					int code = response.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						result = requestCallback.parseJson(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
						// A null parse result counts as a failure, so onSuccess is only called
						// with a non-null result.
						if (result == null) {
							error = "数据解析失败";
						}
					} else {
						error = "服务器异常：" + code;
					}
				} catch (IOException e) {
					error = "网络连接失败，请检查网络";
				} catch (RuntimeException e) {
					error = "数据解析失败";
				} finally {
					// Runs on success and on failure, releasing the connection before the result
					// is posted.
					client.getConnectionManager().shutdown();
				}
				final T fResult = result;
				final String fError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fError == null) {
							requestCallback.onSuccess(fResult);
						} else {
							requestCallback.onFail(context, fError);
						}
					}
				});
			}
		}).start();
	}
}
