// Stand-in for the ShareSDK social share SDK (cn.sharesdk), written for this project: the SDK is not in any registry reached here.
// No network and no share page: show() records the share parameters in a static list (getShared(), keys title, titleUrl,
// text, imagePath, url, comment, site, siteUrl, silent, platform, theme, dialogMode, disableSSO) and reports to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public static List<HashMap<String, Object>> getShared() {
		return shared;
	}

	public void setTitle(String title) { params.put("title", title); }
	public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
	public void setText(String text) { params.put("text", text); }
	public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
	public void setComment(String comment) { params.put("comment", comment); }
	public void setUrl(String url) { params.put("url", url); }
	public void setSite(String site) { params.put("site", site); }
	public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
	public void setSilent(boolean silent) { params.put("silent", silent); }
	public void setShareFromQQAuthSupport(boolean support) { params.put("shareFromQQAuthSupport", support); }
	public void setTheme(OnekeyShareTheme theme) { params.put("theme", theme); }
	public void setPlatform(String platform) { params.put("platform", platform); }
	public void setDialogMode() { params.put("dialogMode", true); }
	public void disableSSOWhenAuthorize() { params.put("disableSSO", true); }
	public void setCallback(PlatformActionListener callback) { this.callback = callback; }

	/** Shares to the set platform: recorded, then onComplete (onError if ShareSDK.initSDK was not called) on the main thread */
	public void show(Context context) {
		final Platform platform = new Platform((String) params.get("platform"));
		final boolean ok = ShareSDK.isInited();
		if (ok) {
			shared.add(new HashMap<String, Object>(params));
		}
		if (callback == null) {
			return;
		}
		final PlatformActionListener listener = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(platform, Platform.ACTION_SHARE, new IllegalStateException("ShareSDK.initSDK not called"));
				}
			}
		});
	}
}
