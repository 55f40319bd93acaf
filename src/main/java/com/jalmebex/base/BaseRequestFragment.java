/*
 * Fragment that acts as the agent for its own requests. receiveMessage registers the requesting
 * client in mClients under its hashCode and forwards the message to the shared RequestManager,
 * naming the fragment itself as the client. Responses come back through handleMessage and are
 * routed by their request code to the matching client. onStop unregisters the fragment from the
 * manager and forgets every client, and two helpers display network images through the shared
 * loader.
 */
package com.jalmebex.base;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import com.jalmebex.manager.RequestManager;
import com.jalmebex.manager.UilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class BaseRequestFragment extends Fragment implements IClient, IRequestAgent {
	private static final String TAG = "BaseRequestFragment";
	/**
	 * Keyed by client hashCode; a client whose hashCode equals an earlier one's replaces it.
	 */
	private SparseArray<IClient> mClients = new SparseArray<IClient>();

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
		// The client is stored before forwarding so that a response for it can already be routed
		// back.
		attach(client);
		RequestManager manager = RequestManager.getDataManager();
		return manager.receiveMessage(this, msg);
	}

	@Override
	public boolean sendMessage(int hashCode, Message msg) {
		IClient client = mClients.get(hashCode);
		return client == null ? false : client.handleMessage(msg);
	}

	/**
	 * A response reaches a client only if its request code equals the hashCode that client was
	 * registered under; here the client stays registered after handling, until onStop clears the
	 * map.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (BaseResponse.class.isInstance(msg.obj)) {
			BaseResponse response = (BaseResponse) msg.obj;
			int requestCode = response.getRequestCode();
			IClient client = mClients.get(requestCode);
			if (client != null) {
				return client.handleMessage(msg);
			}
		}
		return false;
	}

	@Override
	public void onStop() {
		// After detaching from the manager and clearing mClients, any response that still arrives
		// finds no client and handleMessage returns false.
		RequestManager dataManager = RequestManager.getDataManager();
		dataManager.detach(this.hashCode());
		mClients.clear();
		super.onStop();
	}

	public void myLog(String msg) {
		Log.e(TAG, "Fragment的日志：" + msg);
	}
	
	/**加载图片*/
	public void loadImage(String url, ImageView imgView) {
		// An empty URL or null view skips loading without any message.
		if (!TextUtils.isEmpty(url) && imgView != null) {
			ImageLoader loader = UilManager.getLoader();
			DisplayImageOptions option = UilManager.getOption();
			loader.displayImage(url, imgView, option);
		}
	}

	/**加载图片, 带进度条的*/
	public void loadImage(String url, ImageView imgView,
			ImageLoadingListener imageListner,
			ImageLoadingProgressListener progressListner) {
		if (!TextUtils.isEmpty(url) && imgView != null) {
			ImageLoader loader = UilManager.getLoader();
			DisplayImageOptions option = UilManager.getOption();
			loader.displayImage(url, imgView, option, imageListner,
					progressListner);
		}
	}
}
