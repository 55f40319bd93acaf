/*
 * Static entry points that set up the request manager, the network helper and the image loader
 * manager, each from a Context.
 */
package com.jalmebex.utils;

import android.content.Context;

import com.jalmebex.manager.RequestManager;
import com.jalmebex.manager.UilManager;

public class MyInitUtil {
	
	/**
	 * 初始化数据管理器
	 */
	public static void initDataManager(Context context){
		RequestManager.init(context);
	}
	/**
	 * 初始化网络请求管理器
	 */
	public static void initNetUtil(Context context){
		NetUtil.init(context);
	}
	/**
	 * 初始化UIL管理器
	 */
	public static void initUilManager(Context context){
		UilManager.init(context);
	}
}
