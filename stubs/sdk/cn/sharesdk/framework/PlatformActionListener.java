// Stand-in for the ShareSDK social share SDK (cn.sharesdk), written for this project: the SDK is not in any registry reached here.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
