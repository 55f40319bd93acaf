/*
 * Singleton that sends client requests to network, upload or form tasks and routes each reply back
 * to the client that asked. init must run first; getDataManager returns null before then. A client
 * passes a Message whose obj is a BaseRequest to receiveMessage, and dealRequest chooses a task by
 * the request type. The form path's listener answers through sendMessage, and the other tasks are
 * given this manager and the client's hash code. mClients and mRequestCount are shared between the
 * submit side and the reply side, and the count shows or hides the MyProgress indicator.
 */
package com.jalmebex.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.jalmebex.base.BaseFormRequest;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.base.IClient;
import com.jalmebex.base.IRequestManager;
import com.jalmebex.utils.MyNetTask;
import com.jalmebex.utils.MyUploadRequest;
import com.jalmebex.utils.Mylog;
import com.jalmebex.utils.NetUtil;
import com.jalmebex.utils.UploadImageTask;
import com.jalmebex.yzhUtils.FormFile;
import com.jalmebex.yzhUtils.HttpRequester;

import java.util.HashMap;

public class RequestManager implements IRequestManager {
	public static final String TAG = "DataManager";

	/**
	 * Matched against BaseRequest.getmRequestType() in dealRequest; types 1, 3, 4 and 5 share the
	 * MyNetTask path.
	 */
	public static final int REQUEST_TYPE_NETWORK_POST = 1;
	public static final int REQUEST_TYPE_UPLOAD = 2;
	public static final int REQUEST_TYPE_NETWORK_GET = 3;
	public static final int REQUEST_TYPE_NETWORK_PUT = 4;
	public static final int REQUEST_TYPE_NETWORK_DECLECT = 5;
	public static final int REQUEST_TYPE_NETWORK_FORM = 6;

	/**
	 * Clients are keyed by hashCode(), so a second client with the same hash code replaces the
	 * first; entries are added in receiveMessage and removed only by detach.
	 */
	private final SparseArray<IClient> mClients = new SparseArray<IClient>();

	private static RequestManager sDataManager;

	private Context mContext;
	private MyProgress mProgress;

	/**
	 * Requests that were submitted but whose reply has not yet passed through sendMessage; it
	 * drives the progress indicator.
	 */
	private int mRequestCount = 0;


	/**
	 * The old indicator is hidden before it is replaced, so it is not left showing with nothing to
	 * hide it later.
	 */
	public void setProgress(MyProgress progress){
		if (mProgress != null) {
			mProgress.hide();
		}
		this.mProgress = progress;
	}

	private RequestManager() {

	}

	public static void init(Context context) {
		// A null context is only logged; the instance is still created and holds null.
		if (context == null) {
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "context为空");
			}
		}

		// Only the first call creates the instance, so the context from any later call is ignored.
		if (sDataManager == null) {
			sDataManager = new RequestManager();
			sDataManager.mContext = context;
		}
	}

	public static RequestManager getDataManager() {
		return sDataManager;
	}

	@Override
	public boolean attach(IClient client) {
		mClients.put(client.hashCode(), client);

		return true;
	}

	@Override
	public boolean detach(int clientHashCode) {
		mClients.delete(clientHashCode);

		return true;
	}

	@Override
	public boolean receiveMessage(IClient client, Message msg) {

		// Only a request that was submitted registers its client and counts, so a rejected request
		// neither shows progress nor waits for a reply.
		boolean result = dealRequest(client, msg);
		if(result){
			this.attach(client);
			mRequestCount++;

			Mylog.show("新增一条请求，请求条数=" + mRequestCount);

			// Progress is shown only on the step from 0 to 1: three overlapping requests count 1,
			// 2, 3 and call show once.
			if (mRequestCount == 1) {
				if (mProgress != null) {
					mProgress.show();
				}
			}
		}

		return result;
	}

	/**
	 * 处理请求
	 * 
	 * @param client
	 *            请求来源
	 * @param msg
	 *            请求数据BaseRequest
	 * @return 请求是否成功提交
	 */
	private boolean dealRequest(IClient client, Message msg) {
		final Object obj = msg.obj;

		// With no BaseRequest or no network, the request is refused without calling its
		// handleMessage.
		if (obj == null || !BaseRequest.class.isInstance(obj) || !NetUtil.isConnnected()) {
			return false;
		}

		// These values are captured as finals so the form callback can later stamp the reply and
		// find the client again.
		final int clientHashCode = client.hashCode();
		final BaseRequest baseRequest = (BaseRequest) obj;
		final IRequestManager dataManager = RequestManager.sDataManager;
		final int requestCode = baseRequest.hashCode();
		final String url = baseRequest.mUrl;
		final HashMap<String, String> params = baseRequest.getParams();
		final Class<? extends BaseResponse> responseClass = baseRequest.mResponseClass;

		// With no URL or response class the request is told through handleMessage(null), and the
		// submission fails.
		if (TextUtils.isEmpty(url) || responseClass == null) {
			baseRequest.handleMessage(null);
			return false;
		}

		boolean result = false;
		int type = baseRequest.getmRequestType();

		switch (type) {
		case REQUEST_TYPE_NETWORK_POST:
		case REQUEST_TYPE_NETWORK_PUT:
		case REQUEST_TYPE_NETWORK_GET:
		case REQUEST_TYPE_NETWORK_DECLECT:
			new MyNetTask(type, clientHashCode, dataManager, requestCode, url, params, responseClass).execute();
			
			result = true;
			break;

		case REQUEST_TYPE_UPLOAD:
			// Upload needs the MyUploadRequest subclass, because that class supplies the
			// RequestParams.
			if (!MyUploadRequest.class.isInstance(obj)) {
				Log.e(TAG, "提交的请求类非MyUploadRequest");

				result = false;
				break;
			}

			MyUploadRequest uploadRequest = (MyUploadRequest) obj;
			final RequestParams updateParams = uploadRequest.getUpdateParams();

			// If the upload data is incomplete the request gets handleMessage(null), and the case
			// still reports a submission.
			if (TextUtils.isEmpty(url) || updateParams == null || responseClass == null) {
				uploadRequest.handleMessage(null);
			} else {
				UploadImageTask postThread = new UploadImageTask(clientHashCode, sDataManager, requestCode, url, updateParams, responseClass);
				postThread.post(mContext);
			}

			result = true;
			break;

		case REQUEST_TYPE_NETWORK_FORM: {
			// The form type expects a BaseFormRequest, whose files are sent together with the
			// string params.
			final BaseFormRequest baseFormRequest = (BaseFormRequest) baseRequest;
			FormFile[] formFiles = baseFormRequest.getFormFiles();

			HttpRequester http = HttpRequester.getInstanse();
			HttpRequester.OnRequestListener onRequestListener = new HttpRequester.OnRequestListener() {

				@Override
				public void onProgressing(int length, int fileLength) {

				}

				@Override
				public void onFinish(final String str) {
					Log.e("RequestManager", "form提交返回的字符串:" + str);

					BaseResponse resp = null;

					// An empty reply becomes a fresh response instance marked STATUS_FALSE, and a
					// reply that fails to parse gets the same with a different message. Only a
					// parsed reply is marked STATUS_SUCEESS.
					if (TextUtils.isEmpty(str)) {
						try {
							resp = responseClass.newInstance();
							resp.message = "请求返回字符串为空";
							resp.setState(MyLibCons.STATUS_FALSE);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					} else {
						try {
							Gson gson = new Gson();
							resp = gson.fromJson(str, responseClass);
							resp.setState(MyLibCons.STATUS_SUCEESS);
						} catch (Exception e) {
							try {
								resp = responseClass.newInstance();
								resp.message = "请求返回字符串解析异常";
								resp.setState(MyLibCons.STATUS_FALSE);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					// what marks the reply as a form reply, and the request's hash code is stamped
					// on the response so the client can match it to its request.
					Message message = Message.obtain();
					message.what = REQUEST_TYPE_NETWORK_FORM;
					resp.setRequestCode(requestCode);
					message.obj = resp;

					if (dataManager != null) {
						dataManager.sendMessage(clientHashCode, message);
					}
				}
			};

			http.startUpload(url, params, formFiles, onRequestListener);
			String paramString = null;
			if (params != null) {
				paramString = params.toString();
			}
			Log.e("mylib", "请求的FORM参数：" + paramString);

			result = true;
			break;
		}

		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean sendMessage(int clientHashCode, Message msg) {
		// The count drops before the client lookup, so a reply for a detached client still reduces
		// it.
		mRequestCount--;
		Mylog.show("返回一条请求，请求剩下条数=" + mRequestCount);

		boolean result = false;
		IClient client = mClients.get(clientHashCode);

		if (client != null) {
			// The indicator hides when the count falls below 1: 2 to 1 keeps it shown, and 1 to 0
			// hides it, but only when the client is still registered.
			if (mRequestCount < 1) {
				if (mProgress != null) {
					mProgress.hide();
				}
			}
			result = client.handleMessage(msg);
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * Callback pair driven by mRequestCount: show when requests start and hide when none remain.
	 */
	public interface MyProgress{
		public void show();
		public void hide();
	}
}
