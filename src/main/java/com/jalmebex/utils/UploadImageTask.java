/*
 * Posts the given RequestParams to a URL through the async HTTP client and turns the reply into a
 * response object of the caller's class. Success and failure both go through onSuccess, which
 * parses the body as JSON with Gson. When parsing throws or yields null, it uses a fresh instance
 * marked STATUS_FALSE instead. The result, tagged with the request code, is sent as a Message to
 * the request manager under the client id. The manager reference is then cleared after this first
 * delivery.
 */
package com.jalmebex.utils;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.base.IRequestManager;
import com.jalmebex.manager.MyLibCons;
import com.jalmebex.manager.RequestManager;

import org.apache.http.Header;

/**
 * 上传图片
 * 
 */
public class UploadImageTask extends AsyncHttpClient {
	/**
	 * Id the manager uses to route the reply Message.
	 */
	private int mClient;
	/**
	 * Target class for the JSON. The fallback in onSuccess creates it by reflection, so it needs
	 * an accessible no-argument constructor.
	 */
	private Class<? extends BaseResponse> mResponseClass;
	private IRequestManager mDataManager;
	/**
	 * Copied onto every response so the receiver can match it to its request.
	 */
	private int mRequestCode;
	private RequestParams mParams;
	private String mUrl;

	/**
	 * 上传图片
	 * 
	 * @param client
	 *            处理消息的client
	 * @param dataManager
	 *            通信管理器
	 * @param requestCode
	 *            请求码
	 * @param url
	 *            上传地址
	 * @param updateParams
	 *            配置参数
	 */
	public UploadImageTask(int client, RequestManager dataManager,
			int requestCode, String url, RequestParams updateParams,
			Class<? extends BaseResponse> responseClass) {
		this.mClient = client;
		this.mDataManager = dataManager;
		this.mRequestCode = requestCode;
		this.mUrl = url;
		this.mParams = updateParams;
		this.mResponseClass = responseClass;
	}

	public RequestHandle post(Context context) {
		// Returns the library's handle for the request, which can be used to cancel it.
		return super.post(context, mUrl, mParams, new UploadTask());
	}

	class UploadTask extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
		}

		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}

		/**
		 * The status, body and error are dropped. The empty body decodes to "", and Gson parses
		 * that to null, so onSuccess takes its fallback path.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// 失败时按空的返回处理, 调用方收到state为-1的响应
			onSuccess(statusCode, headers, new byte[0]);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decoded with the platform default charset.
			String json = new String(responseBody);
			Log.e("FORM提交返回的JSON", "json = "+json);
			Gson gson = new Gson();
			boolean isErr = false;
			BaseResponse t = null;
			try {
				// Malformed JSON throws here and is caught, which marks the result as an error.
				t = gson.fromJson(json, mResponseClass);
			} catch (Exception e) {
				isErr = true;
			}
			if (isErr || t == null) {
				try {
					t = mResponseClass.newInstance();
					t.setState(MyLibCons.STATUS_FALSE);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			Message msg = Message.obtain();
			// Set after parsing, so it overwrites any request code that came in the JSON.
			t.setRequestCode(mRequestCode);
			msg.obj = t;
			msg.what = 2;
			// Delivered with the fixed what value 2 to the handler registered under mClient.
			mDataManager.sendMessage(mClient, msg);
			mDataManager = null;
		}
	}
}
