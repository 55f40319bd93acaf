/*
 * Asks the server whether a newer app version exists. check reads the installed version name and
 * code and sends the code through the context's request agent. When the reply's version string is
 * newer than the installed name and an APK URL is present, the download is passed to UpgradUtil;
 * otherwise a toast may be shown. The singleton keeps the context from the latest getInstance
 * call.
 */
package com.app.shippingcity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.shippingcity.base.MyApiUrl;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.constant.ConstantUtil;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.setting.UpdateData;
import com.app.shippingcity.setting.UpdateResponse;
import com.app.shippingcity.widget.MyToast;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.utils.UpgradUtil;

import java.util.HashMap;

/** 检查新版本：有新版本交给UpgradUtil提示下载安装 */
public class CheckUpdateUtil {
	/** 安装包保存位置(外部存储下) */
	private static final String APK_PATH = "/" + ConstantUtil.DOWNLOAD_CACHE + "/shippingcity.apk";
	private static CheckUpdateUtil sInstance;
	private Context mContext;

	public static CheckUpdateUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CheckUpdateUtil();
		}
		// Replaced on every call, so the instance always refers to the context passed most
		// recently.
		sInstance.mContext = context;
		return sInstance;
	}

	/**
	 * Null when the package cannot be found, which makes the version name empty and the version
	 * code 0.
	 */
	private PackageInfo getPackageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/** 版本名逐段比较(1.10 > 1.9, 1.0 = 1) */
	static boolean isNewer(String version, String current) {
		if (version == null) {
			return false;
		}
		// Splitting on runs of non-digits drops separators and suffixes: "1.10" gives [1, 10]. A
		// leading non-digit yields an empty first part.
		String[] a = version.trim().split("\\D+"), b = current.split("\\D+");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "", y = i < b.length ? b[i] : "";
			// Missing or empty parts count as 0. For 1.10 against 1.9, the first parts give 1-1=0
			// and the second give 10-9=1, so the result is newer. For 1.0 against 1, every
			// difference is 0, so the method returns false.
			int d = (x.isEmpty() ? 0 : Integer.parseInt(x)) - (y.isEmpty() ? 0 : Integer.parseInt(y));
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	/** showLatest为true时(用户手动检查)，没有新版本也提示 */
	public void check(final boolean showLatest) {
		// Captured once, so a later getInstance call cannot change which context a pending
		// response uses.
		final Context context = mContext;
		final int curCode = getVersionCode();
		final String curName = getVersionName();
		// Without a request agent the request cannot be sent, so the check silently does nothing.
		if (!(context instanceof IRequestAgent)) {
			return;
		}
		MyRequest request = new MyRequest() {
			@Override
			public String getUrl() {
				return MyApiUrl.UPDATE;
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return UpdateResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				// Every condition must hold before an upgrade is offered; for example, a newer
				// version with an empty apk_url falls through to the toast branch.
				UpdateData data = ((UpdateResponse) response).datas;
				if (response.isSuccess() && data != null && isNewer(data.version_code, curName)
						&& !TextUtils.isEmpty(data.apk_url) && context instanceof Activity) {
					// 接口不给安装包大小，传0；接口的version_code是版本名，UpgradUtil要整数版本号：新版本即当前版本号+1
					UpgradUtil.upgradeApp((Activity) context, 0, data.upgrade_point, data.apk_url, curCode + 1, APK_PATH);
				} else if (showLatest) {
					// A failed reply that carries a message shows that message; otherwise the user
					// is told the app is up to date.
					if (response.isSuccess() || TextUtils.isEmpty(response.message)) {
						MyToast.showShort(context, "已是最新版本");
					} else {
						MyToast.showShort(context, response.message);
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// The server receives the integer version code, while its reply is compared against the
		// version name.
		RequestParameters.getInstance().UpdateVersion(params, String.valueOf(curCode));
		request.execute(params, (IRequestAgent) context);
	}
}
