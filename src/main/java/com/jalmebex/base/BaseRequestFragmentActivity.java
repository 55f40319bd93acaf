/*
 * Activity that acts as the request agent for its own requests. It registers each requesting
 * client by hashCode, forwards the message to the shared RequestManager with itself as the client,
 * and routes responses back by request code. Each client is removed as soon as its response is
 * delivered, and onStop unregisters the activity and drops all clients. It also offers
 * image-loading helpers and one lazily created progress dialog shared by showMyProgress and
 * hideMyProgress.
 */
package com.jalmebex.base;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import com.jalmebex.manager.RequestManager;
import com.jalmebex.manager.UilManager;
import com.jalmebex.utils.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public abstract class BaseRequestFragmentActivity extends FragmentActivity
		implements IClient, IRequestAgent {

	private static final String TAG = "BaseRequestActivity";
	/**
	 * Keyed by client hashCode, matching the request codes carried by responses.
	 */
	private SparseArray<IClient> mClients = new SparseArray<IClient>();
	private ProgressDialog mProgressDialog;

	@Override
	public boolean attach(IClient client) {
		mClients.put(client.hashCode(), client);
		return true;
	}

	@Override
	public boolean detach(int ClientHashCode) {
		mClients.delete(ClientHashCode);
		return true;
	}

	@Override
	public boolean receiveMessage(IClient client, Message msg) {
		attach(client);
		RequestManager manager = RequestManager.getDataManager();
		return manager.receiveMessage(this, msg);
	}

	@Override
	public boolean sendMessage(int hashCode, Message msg) {
		IClient client = mClients.get(hashCode);
		return client == null ? false : client.handleMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The client is removed before it handles the response, so through this method each
		// registration gets at most one response; removing first also keeps a client that
		// registers again inside its handler from being removed afterwards.
		if (msg.obj != null && BaseResponse.class.isInstance(msg.obj)) {
			BaseResponse response = (BaseResponse) msg.obj;
			int requestCode = response.getRequestCode();
			IClient client = mClients.get(requestCode);
			if (client != null) {
				detach(requestCode);
				return client.handleMessage(msg);
			}
		}
		return false;
	}

	@Override
	protected void onStop() {
		RequestManager manager = RequestManager.getDataManager();
		// Detaching from the manager and clearing the map means any later response is not
		// delivered here and handleMessage returns false.
		manager.detach(this.hashCode());
		mClients.clear();
		super.onStop();
	}

	/** 加载网络图片 */
	public void loadImage(String url, ImageView imgView) {
		// An empty URL or null view skips loading without any message.
		if (!TextUtils.isEmpty(url) && imgView != null) {
			ImageLoader loader = UilManager.getLoader();
			DisplayImageOptions option = UilManager.getOption();
			loader.displayImage(url, imgView, option);
		}
	}

	/** 加载网络图片, 带进度条 */
	public void loadImage(String url, ImageView imgView,
			ImageLoadingListener imgLsnr,
			ImageLoadingProgressListener proLsnr) {
		if (!TextUtils.isEmpty(url) && imgView != null) {
			ImageLoader loader = UilManager.getLoader();
			DisplayImageOptions option = UilManager.getOption();
			loader.displayImage(url, imgView, option, imgLsnr, proLsnr);
		}
	}

	/** 获取bitmap */
	public Bitmap loadImage(String url) {
		// loadImageSync blocks the calling thread until the bitmap is loaded.
		ImageLoader loader = UilManager.getLoader();
		DisplayImageOptions option = UilManager.getOption();
		return loader.loadImageSync(url, option);
	}

	/** 自定义Target */
	public void loadImage(String url, ImageLoadingListener target) {
		// Uses the loader's default options rather than the shared UilManager options.
		ImageLoader loader = UilManager.getLoader();
		loader.loadImage(url, target);
	}

	public void showMyProgress() {
		// Shown only when NetUtil.isConnnected reports a connection. The dialog is built once, can
		// be cancelled with back but not by touching outside, and is not shown twice.
		if (NetUtil.isConnnected()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	public void hideMyProgress() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void myLog(String msg) {
		Log.e(TAG, "Activity日志：" + msg);
	}
}
