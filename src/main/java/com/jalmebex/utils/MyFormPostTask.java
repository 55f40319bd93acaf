/*
 * Runs one form POST off the main thread and turns the reply into an object of the caller's
 * response class. The parameter map is flattened into name-value pairs and posted, and the JSON
 * body is parsed with Gson. An empty body or a caught exception yields an error object with a
 * failed state instead. onPostExecute then stamps the request code and passes the object to the
 * request manager under the caller's hash code.
 */
package com.jalmebex.utils;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jalmebex.base.BaseAsyncTask;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.base.IRequestManager;
import com.jalmebex.manager.MyLibCons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class MyFormPostTask extends BaseAsyncTask {
	private static final String TAG = "MyNetTask";
	private IRequestManager mDataManager;
	private int mHashCode;
	private int mRequestCode;
	private String mUrl;
	private HashMap<String, String> mParams;

	private Class<? extends BaseResponse> mResponseClass;

	/**
	 * Created only by the catch blocks during a run, so a non-null value is what the finally block
	 * treats as failure.
	 */
	private StringBuilder mMessage;

	public StringBuilder getMessage() {
		if (mMessage == null) {
			mMessage = new StringBuilder();
		}
		return mMessage;
	}

	public MyFormPostTask(int hashCode, IRequestManager dataManager,
			int requestCode, String url, HashMap<String, String> params,
			Class<? extends BaseResponse> responseClass) {
		mHashCode = hashCode;
		mDataManager = dataManager;
		mRequestCode = requestCode;
		mUrl = url;
		mParams = params;
		mResponseClass = responseClass;
	}

	/**
	 * Builds a blank instance through the class's no-argument constructor, or a plain BaseResponse
	 * if reflection fails, so error paths still return the expected type where possible.
	 */
	private BaseResponse getErrorResponse() {
		try {
			return mResponseClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return new BaseResponse();
	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		String result = null;
		BaseResponse baseResponse = null;
		try {
			// 传递的参数
			List<NameValuePair> nameValuePairs = null;
			String para = null;
			// A null or empty map sends a null pair list and logs para as null; a map of {id=7}
			// logs "{id=7}". HashMap iteration order decides the pair order.
			if (mParams != null && mParams.size() != 0) {
				para = mParams.toString();
				nameValuePairs = new ArrayList<NameValuePair>();
				Set<String> keys = mParams.keySet();
				for (String key : keys) {
					nameValuePairs.add(new BasicNameValuePair(key, mParams
							.get(key)));
				}
			}
			// 调用获取数据的Post方法
			result = NetUtil.getResponseForPost(mUrl, nameValuePairs);
			Log.e(TAG, "参数：" + para + "||返回:" + result);
			// An empty or null body returns at once with a failed state; the finally block still
			// runs and attaches the request parameters.
			if (TextUtils.isEmpty(result)) {
				// 返回的字符串为null
				baseResponse = getErrorResponse();
				baseResponse.message = "请求返回字符串为null";
				baseResponse.setState(MyLibCons.STATUS_FALSE);
				return baseResponse;
			} else {
				// 使用GSON将Json字符串转换为Java Bean
				Gson gson = new Gson();
				baseResponse = gson.fromJson(result, mResponseClass);
				baseResponse.setState(MyLibCons.STATUS_SUCEESS);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			getMessage().append("ClientProtocolException");
		} catch (IOException e) {
			e.printStackTrace();
			getMessage().append("IOException");
		} catch (Exception e) {
			e.printStackTrace();
			getMessage().append("MyNetTask:JSON解析异常");
		} finally {
			// On any caught exception the partly built result is discarded and replaced by a blank
			// error object carrying the collected text.
			if (mMessage != null) {
				baseResponse = getErrorResponse();
				if (baseResponse != null) {
					baseResponse.message = getMessage().toString();
					baseResponse.setState(MyLibCons.STATUS_FALSE);
				}
			}
			baseResponse.setRequsetParams(mParams);
		}
		return baseResponse;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		// Message.obtain()方法，若消息池中有消息，则直接从消息池中取，若没有才重新生成一个。
		Message msg = Message.obtain();
		msg.what = 1;
		result.setRequestCode(mRequestCode);
		msg.obj = result;
		if (mDataManager != null) {
			mDataManager.sendMessage(mHashCode, msg);
		}
		// Clearing the manager means a second call would build a message but send nothing.
		mDataManager = null;
	}
}
