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
		sInstance.mContext = context;
		return sInstance;
	}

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

	/** showLatest为true时(用户手动检查)，没有新版本也提示 */
	public void check(final boolean showLatest) {
		final Context context = mContext;
		final int curCode = getVersionCode();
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
				UpdateData data = ((UpdateResponse) response).datas;
				int newCode = 0;
				if (response.isSuccess() && data != null) {
					try {
						newCode = Integer.parseInt(data.version_code.trim());
					} catch (Exception e) {
						newCode = 0;
					}
				}
				if (newCode > curCode && !TextUtils.isEmpty(data.apk_url) && context instanceof Activity) {
					// 接口不给安装包大小，传0
					UpgradUtil.upgradeApp((Activity) context, 0, data.upgrade_point, data.apk_url, newCode, APK_PATH);
				} else if (showLatest) {
					if (response.isSuccess() || TextUtils.isEmpty(response.message)) {
						MyToast.showShort(context, "已是最新版本");
					} else {
						MyToast.showShort(context, response.message);
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().UpdateVersion(params, String.valueOf(curCode));
		request.execute(params, (IRequestAgent) context);
	}
}
