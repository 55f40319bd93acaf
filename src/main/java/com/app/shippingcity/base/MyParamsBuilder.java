/*
 * Gathers request parameters from text views: each non-empty text is stored under its key, and an
 * empty required field sets a missing flag; callers check isMissParameter, which also toasts a
 * prompt, before using getParams.
 */
package com.app.shippingcity.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalmebex.custom.MyToast;
import com.jalmebex.utils.Mylog;

import java.util.HashMap;

/**
 * 网络参数构建帮助类
 */
public class MyParamsBuilder {

	private HashMap<String, String> mMap;
	private StringBuilder mBuilder;
	private boolean mMissParam = false;

	/**
	 * 添加参数
	 * @param missMsg 当前参数获取不了时候的提示
	 * @param parameterKey 参数的key
	 * @param parameter 当前参数的值
	 * @param isNotNull 当前参数是否不能为空
	 */
	public void addParam(String missMsg, String parameterKey, View parameter, boolean isNotNull) {
		// Null arguments or a view that is not a TextView are logged and skipped without marking
		// anything missing.
		if (parameterKey == null || parameter == null || missMsg == null || !TextView.class.isInstance(parameter)) {
			Mylog.show("MyParamsBuilder-参数获取失败");
			return;
		}
		TextView textView = (TextView) parameter;
		String value = textView.getText().toString();
		if (TextUtils.isEmpty(value)) {
			if (isNotNull) {
				// Only the first missing required field's message is kept; later ones just set the
				// flag.
				if (mBuilder == null) {
					mBuilder = new StringBuilder();
					mBuilder.append(missMsg);
				}
				mMissParam = true;
			}
		} else {
			if (mMap == null) {
				mMap = new HashMap<String, String>();
			}
			mMap.put(parameterKey, value);
		}
	}

	/**
	 * 获取构建的参数
	 */
	public HashMap<String, String> getParams() {
		if (mMap == null) {
			mMap = new HashMap<String, String>();
		}
		return mMap;
	}

	/**
	 * 返回参数获取是否有丢失
	 */
	public boolean isMissParameter() {
		if (mMissParam) {
			showToast();
		}
		return mMissParam;
	}

	private void showToast() {
		if (mBuilder != null) {
			MyToast.show("请输入：" + mBuilder.toString());
		}
	}

}
