/*
 * Lazy singleton with two phone helpers: checking a mainland mobile number against a regular
 * expression, and opening the dialer with a number filled in.
 */
package com.app.shippingcity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public class PhoneUitls {
	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static PhoneUitls sInstance;

	public static PhoneUitls getInstance() {
		if (sInstance == null) {
			sInstance = new PhoneUitls();
		}
		return sInstance;
	}

	public boolean isPhoneNumberValid(String phoneNumber) {
		// Spaces around the number are trimmed before matching. Null returns false, and a number
		// starting with 12 fails on its second digit.
		return phoneNumber != null && MOBILE.matcher(phoneNumber.trim()).matches();
	}

	/** 打开拨号界面 */
	public void takecall(String phoneNumber, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity requires the new-task
			// flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
