/*
 * Runs library setup in onCreate after super.onCreate, once per process: request manager, network
 * helper, image loader, then the toast singleton.
 */
package com.jalmebex.manager;

import android.app.Application;

import com.jalmebex.custom.MyToast;
import com.jalmebex.utils.MyInitUtil;

/** 库的Application: 在任何界面运行前初始化请求管理器、网络工具、图片加载和Toast */
public class MyLibApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MyInitUtil.initDataManager(this);
		MyInitUtil.initNetUtil(this);
		MyInitUtil.initUilManager(this);
		MyToast.initSingleTone(this);
	}
}
