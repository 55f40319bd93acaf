/*
 * Keeps the logged-in user in a static field and mirrors it as JSON under key "data" in the
 * private "user" preferences. setUser updates both copies, while initUser reloads the field from
 * storage and must run after a restart before isLogin or getUser mean anything. A null user is
 * stored as an empty string, which initUser skips.
 */
package com.app.shippingcity.utils;

import android.content.SharedPreferences;

import com.app.shippingcity.MyApplication;
import com.app.shippingcity.user.data.LoginData;
import com.google.gson.Gson;

/***
 * 保存用户账号信息 
 *和环信登陆状态
 */
public class DataManager {
	
	private static LoginData sUser;
	private static int followers;
	
	/**环信登陆状态*/
	public static int sHuanXinLoginState = 0;
	
	/**判断是否登陆成功*/
	public static boolean isLogin(){
		// Login state is only whether sUser is non-null, so it is false after a restart until
		// initUser restores it.
		return sUser != null;
	}
	
	public static void setUser(LoginData data) {
		sUser = data;
		saveLocal(data);
	}

	public static LoginData getUser(){
		return sUser;
	}

	
	private static void saveLocal(LoginData data){
		String json;
		if (data == null) {
			json = "";
		}else {
			Gson gson =new Gson();
			json = gson.toJson(data);
		}
		// commit writes the preference synchronously on the calling thread.
		getPreference().edit().putString("data", json).commit();
	}
	
	private static SharedPreferences getPreference(){
		return MyApplication.getInstance().getSharedPreferences("user", MyApplication.MODE_PRIVATE);
	}
	
	public static void initUser(){
		String json = getPreference().getString("data", "");
		// Only a non-empty stored string is parsed; an empty one leaves sUser unchanged.
		if (!"".equals(json)) {
			Gson gson = new Gson();
			sUser = gson.fromJson(json, LoginData.class);
		}
	}

	public static int getFollowers() {
		return followers;
	}

}
