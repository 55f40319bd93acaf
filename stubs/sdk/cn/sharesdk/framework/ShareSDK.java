// Stand-in for the ShareSDK social share SDK (cn.sharesdk), written for this project: the SDK is not in any registry reached here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void stopSDK(Context ctx) {
		context = null;
	}

	public static boolean isInited() {
		return context != null;
	}
}
