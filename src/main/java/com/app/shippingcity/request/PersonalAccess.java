/*
 * Request helper for three personal actions: confirming a forwarder's quote, rating a closed
 * pallet and inviting friends by SMS. Each public method fills a parameter map through
 * RequestParameters. post then turns the map into name-value pairs and hands them to the inherited
 * execute. The answer reaches the callback given to the constructor.
 */
package com.app.shippingcity.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalAccess<T> extends HBaseAccess<Respond<T>> {

	public PersonalAccess(Context context, HRequestCallback<Respond<T>> requestCallback) {
		super(context, requestCallback);
	}

	/** 选择货代报价（确认成交） */
	public void selectAccess(String userssid, String itemid, String userid) {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().ConfirmTrans(params, userssid, itemid, userid);
		post("https://www.freight.example/mobile/index.php?route=my", params);
	}

	/** 评价已成交的托盘 */
	public void pariseAccess(String userssid, int id, String level, int stars) {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().Comment(params, userssid, id, level, stars);
		post("https://www.cargo-portal.example/mobile/index.php?route=comment", params);
	}

	/** 短信邀请好友 */
	public void invite(String userssid, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().Invite(params, userssid, phone);
		post("https://www.cargo-hub.example/mobile/index.php?route=mobile_sms", params);
	}

	/**
	 * HashMap gives no key order, so the pairs are sent in whatever order the map iterates.
	 */
	private void post(String url, HashMap<String, String> params) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			nvps.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		execute(url, nvps);
	}
}
