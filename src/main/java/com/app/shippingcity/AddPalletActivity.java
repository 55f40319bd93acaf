/*
 * Second step of publishing a full-container pallet. It shows the route from the first step and
 * lets the user set a count for each of four container sizes through list buttons. It then posts
 * the non-zero counts with the route, dates and remarks. The counts live in boxList: the adapter
 * displays them, onAdpterClick changes them and publishPallet reads them back. A static instance
 * points at the live screen, and onDestroy clears it only if it still points here.
 */
package com.app.shippingcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.contants.ListData;
import com.app.shippingcity.list.fragment.PublishPalletData;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布托盘第二步(海运整箱): 选择各箱型的数量并发布
 */
public class AddPalletActivity extends BaseActivity implements AdpterOnItemClick {

	public static AddPalletActivity instance;

	/**
	 * This order is the order of the rows and of the pipe-joined lists sent to the server.
	 */
	private static final String[] BOX_TYPES = { "20GP", "40GP", "40HQ", "45HQ" };
	private ArrayList<ListData> boxList = new ArrayList<ListData>();
	private ListAddPalletAdpter adapter;
	private PublishPalletData publishPalletData;
	private EditText et_remarks;
	private CustomProgressDialog dialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pallet_layout);
		instance = this;
		ArrayList<PublishPalletData> palletdata = (ArrayList<PublishPalletData>) getIntent()
				.getSerializableExtra("publishinfor");
		// Only the first element of the publishinfor list is used; an empty list throws
		// IndexOutOfBoundsException here.
		publishPalletData = palletdata.get(0);
		setTitlebar(R.drawable.btn_com_back_nor, "选择箱量", TITLEBAR_HIDE_VIEW);
		((TextView) findViewById(R.id.txt_route)).setText(publishPalletData.mode_transport + "  "
				+ publishPalletData.start_port + " → " + publishPalletData.end_port);
		for (String type : BOX_TYPES) {
			// Every size starts at a count of 0, so nothing is selected until the user taps add.
			boxList.add(new ListData(type, 0));
		}
		adapter = new ListAddPalletAdpter(this, boxList);
		adapter.onListener(this);
		((ListView) findViewById(R.id.list_box)).setAdapter(adapter);
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		findViewById(R.id.btnPublish).setOnClickListener(this);
	}

	@Override
	public void onAdpterClick(int which, int position) {
		ListData data = boxList.get(position);
		if (which == R.id.btn_add) {
			data.setMount(data.getMount() + 1);
		} else if (which == R.id.btn_reduce && data.getMount() > 0) {
			data.setMount(data.getMount() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnPublish) {
			publishPallet();
		}
	}

	private void publishPallet() {
		// Builds two parallel lists joined by '|' and skips zero counts. For example, 20GP=2,
		// 40GP=0, 40HQ=1 gives boxtype "20GP|40HQ" and number "2|1". The separator goes before
		// every entry except the first, so the two lists stay aligned.
		StringBuffer boxtype = new StringBuffer();
		StringBuffer number = new StringBuffer();
		for (ListData data : boxList) {
			if (data.getMount() > 0) {
				if (boxtype.length() > 0) {
					boxtype.append("|");
					number.append("|");
				}
				boxtype.append(data.getName());
				number.append(data.getMount());
			}
		}
		// If every count is zero, both buffers stay empty and no request is sent.
		if (boxtype.length() == 0) {
			MyToast.showShort(this, "请先选择集装箱数量!");
			return;
		}
		String shipping_type;
		// The transport mode text maps to the code sent as shipping_type: sea gives "1", land
		// gives "3", and any other text gives "2".
		if (publishPalletData.mode_transport.equals("海运")) {
			shipping_type = "1";
		} else if (publishPalletData.mode_transport.equals("陆运")) {
			shipping_type = "3";
		} else {
			shipping_type = "2";
		}
		dialog = new CustomProgressDialog(this, "努力加载中...");
		dialog.show();
		MyRequest request = new MyRequest() {
			@Override
			public String getUrl() {
				return "https://www.freight-hub.example/mobile/index.php?route=entrust_add";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				// Dismissed first, so the dialog closes whatever the answer.
				dialog.stopAndDismiss();
				if (response.isSuccess()) {
					// 成功页关闭本页
					startActivity(new Intent(AddPalletActivity.this, PublishSucessActivity.class));
				} else {
					MyToast.showShort(AddPalletActivity.this, response.message.toString());
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().PublishPallet(params, DataManager.getUser().userssid,
				publishPalletData.start_port, publishPalletData.end_port, shipping_type, "1",
				boxtype.toString(), publishPalletData.start_time, publishPalletData.end_time,
				publishPalletData.deline_time, et_remarks.getText().toString().trim(), number.toString());
		request.execute(params, this);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
