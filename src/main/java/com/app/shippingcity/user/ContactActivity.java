/*
 * Lists the phone's contacts that have valid mobile numbers as a multi-choice list and sends an
 * SMS invitation to the checked ones. Contacts are read once READ_CONTACTS is available, either at
 * start or after the user grants it. numbers and the adapter are filled together, so list position
 * i shows numbers.get(i); onClick relies on this to turn checked positions into numbers. The
 * invite goes through PersonalAccess, and the button stays disabled until either callback runs.
 */
package com.app.shippingcity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.request.HRequestCallback;
import com.app.shippingcity.request.PersonalAccess;
import com.app.shippingcity.request.Respond;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.JSONParse;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;

import java.util.ArrayList;

/**
 * 通讯录：勾选联系人，短信邀请
 */
public class ContactActivity extends BaseActivity {
	private static final int REQUEST_CONTACTS = 1;
	private ListView lv_contacts;
	private View btn_invite;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> numbers = new ArrayList<String>();
	private PersonalAccess<String> access;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_layout);
		setTitlebar(R.drawable.btn_com_back_nor, "通讯录", TITLEBAR_HIDE_VIEW);
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		lv_contacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_contacts.setEmptyView(findViewById(R.id.tv_no_contact));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		lv_contacts.setAdapter(adapter);
		btn_invite = findViewById(R.id.btn_invite);
		btn_invite.setOnClickListener(this);

		HRequestCallback<Respond<String>> requestCallback = new HRequestCallback<Respond<String>>() {

			@Override
			public Respond<String> parseJson(String jsonStr) {
				return JSONParse.jsonToBean(jsonStr, Respond.class);
			}

			@Override
			public void onSuccess(Respond<String> respond) {
				btn_invite.setEnabled(true);
				if (respond.isSuccess()) {
					MyToast.showShort(ContactActivity.this, "邀请成功");
					// Unchecks every row after a successful send; notifyDataSetChanged redraws the
					// boxes.
					lv_contacts.clearChoices();
					adapter.notifyDataSetChanged();
				} else {
					MyToast.showShort(ContactActivity.this, respond.getMessage());
				}
			}

			@Override
			public void onFail(Context context, String errorMsg) {
				btn_invite.setEnabled(true);
				super.onFail(context, errorMsg);
			}
		};
		access = new PersonalAccess<String>(this, requestCallback);

		// The runtime request happens only from Android 6.0 on; earlier versions grant the
		// permission at install, so contacts load at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_CONTACTS);
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CONTACTS) {
			return;
		}
		// An empty result array, as when the request is interrupted, counts as refused.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			MyToast.showShort(this, "没有读取通讯录的权限");
		}
	}

	/** 读出通讯录里的手机号（去掉空格、横线和+86，同号只留一个） */
	private void loadContacts() {
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				// Keeps digits only, then drops a leading 86 from 13-digit results. For example,
				// "+86 138-0013-8000" becomes "8613800138000" and then "13800138000".
				number = number.replaceAll("[^0-9]", "");
				if (number.startsWith("86") && number.length() == 13) {
					number = number.substring(2);
				}
				// The duplicate check keeps the first row seen for a number. The cursor is sorted
				// by display name, so that is the first name in that order.
				if (PhoneUitls.getInstance().isPhoneNumberValid(number) && !numbers.contains(number)) {
					numbers.add(number);
					adapter.add((name == null ? "" : name) + "  " + number);
				}
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.btn_invite) {
			return;
		}
		StringBuilder mobilelist = new StringBuilder();
		SparseBooleanArray checked = lv_contacts.getCheckedItemPositions();
		// Checked positions index into numbers, so checking rows 0 and 2 sends numbers 0 and 2
		// joined by a comma.
		for (int i = 0; i < numbers.size(); i++) {
			if (checked.get(i)) {
				if (mobilelist.length() > 0) {
					mobilelist.append(',');
				}
				mobilelist.append(numbers.get(i));
			}
		}
		if (mobilelist.length() == 0) {
			MyToast.showShort(this, "请选择要邀请的好友");
		} else if (DataManager.getUser() == null) {
			startActivity(new Intent(this, LoginActiviy.class));
		} else {
			// Disabled until a callback re-enables it, so taps while a request is running send
			// nothing more.
			btn_invite.setEnabled(false);
			access.invite(DataManager.getUser().userssid, mobilelist.toString());
		}
	}
}
