/*
 * Lets the user cancel the pallet given by the "palletid" extra, with a reason picked from a
 * string-array list, typed text, or both. Tapping a reason toggles the selected string in resson
 * and moves the adapter's highlighted row. The cancel button checks that some reason exists, then
 * sends a MyRequest whose parameters RequestParameters.TerminationTrans fills. A successful reply
 * disables the button and sets isCancel. After that, leaving by the title-bar back or the back key
 * also finishes PalletingDetailActivity.instance and broadcasts "forwardresult".
 */
package com.app.shippingcity.pallet.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.HashMap;

public class CancellePalletActiivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private CustomProgressDialog dialog;
	private ListView mListView;
	private EditText inputContentEditText;
	private Button btn_cancel_tran;

	/**
	 * Defaults to 0 when the launching intent carries no "palletid" extra.
	 */
	private int palletID;
	/**
	 * Set only by a successful cancel reply; it decides whether leaving also closes the detail
	 * screen and sends the broadcast.
	 */
	private boolean isCancel;
	private Resources res;
	private MyListAdapter mAdapter;
	/**
	 * An empty string means no list reason is selected; onItemClick toggles it between "" and one
	 * entry of reasonStrs.
	 */
	private String resson = "";
	private String[] reasonStrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_pallet_layout);
		palletID = getIntent().getIntExtra("palletid", 0);
		res = getResources();
		// This must run before initView, because ListView.setAdapter calls the adapter's getCount,
		// which reads reasonStrs.length.
		reasonStrs = res.getStringArray(R.array.reason);

		initView();
		// The dialog is only shown from cancelPallet and dismissed in either branch of the reply.
		dialog = new CustomProgressDialog(this, "努力加载中...");

	}

	private void initView() {
		// Both clicks route to this activity's onClick, where the view id picks the action.
		findViewById(R.id.ibTitlebarLeft).setOnClickListener(this);
		btn_cancel_tran = (Button) findViewById(R.id.btn_cancel_tran);
		btn_cancel_tran.setOnClickListener(this);
		inputContentEditText = (EditText) findViewById(R.id.inputContentEditText);
		mListView = (ListView) findViewById(R.id.list_reason);
		mListView.setDividerHeight(0);
		mAdapter = new MyListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarLeft:
			// Before a successful cancel, back only closes this screen; after it, the detail
			// screen is closed too and listeners get "forwardresult".
			if (isCancel) {
				PalletingDetailActivity.instance.finish();
				Intent intent = new Intent();
				intent.setAction("forwardresult");
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.btn_cancel_tran:
			cancelPallet();
			break;
		default:
			break;
		}
	}

	private void cancelPallet() {

		// The request goes out when either source has text: a selected list reason with an empty
		// box passes, and so does typed text with no selection; only both empty shows the toast.
		if ("".equals(resson)
				&& inputContentEditText.getText().toString().equals("")) {
			MyToast.showShort(this, "请输入取消原因！");
		} else {
			dialog.show();
			// The anonymous request supplies the endpoint, the response type MyResponse and the
			// callback that handles the parsed reply.
			MyRequest request = new MyRequest() {
				@Override
				public String getUrl() {
					return "https://www.cargo-app.example/mobile/index.php?route=my";
				}

				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					return MyResponse.class;
				}

				@Override
				public void onRespond(MyResponse response) {
					if (response.isSuccess()) {
						dialog.stopAndDismiss();
						MyToast.showShort(CancellePalletActiivity.this, "取消货盘成功！");
						// Disabling the button blocks a second cancel request for the same pallet,
						// and isCancel switches the exit paths to also close the detail screen.
						btn_cancel_tran.setEnabled(false);
						isCancel = true;

					} else {
						dialog.stopAndDismiss();
						MyToast.showShort(CancellePalletActiivity.this,
								response.message.toString());
					}
				}
			};

			// TerminationTrans writes the session id, pallet id, selected reason and typed text
			// into this map, which execute then sends.
			HashMap<String, String> params = new HashMap<String, String>();
			RequestParameters
					.getInstance()
					.TerminationTrans(
							params,
							DataManager.getUser().userssid,
							palletID,
							resson,
							inputContentEditText.getText().toString());

			request.execute(params, this);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isCancel) {
			PalletingDetailActivity.instance.finish();
			Intent intent = new Intent();
			intent.setAction("forwardresult");
			sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes reasonStrs directly, matching the adapter's getCount of
		// reasonStrs.length.
		String curresson = reasonStrs[position];
		// Tapping a new reason selects it; tapping the selected one clears it. Example: tap row 2
		// and resson becomes reasonStrs[2] with row 2 highlighted; tap row 2 again and resson
		// becomes "" with the highlight index moved to 5.
		if (!curresson.equals(resson)) {
			resson = curresson;
			mAdapter.setSeclection(position);
		} else {
			resson = "";
			mAdapter.setSeclection(5);
		}

		// Redraws the rows so getView recolours them against the new clickTemp.
		mAdapter.notifyDataSetChanged();
	}

	class MyListAdapter extends BaseAdapter {
		/**
		 * Starts at -1 so no row is highlighted before the first tap.
		 */
		private int clickTemp = -1;

		@Override
		public int getCount() {
			return reasonStrs.length;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, which is why
			// the ViewHolder lint is suppressed.
			View view = getLayoutInflater().inflate(
					R.layout.list_reason_item_layout, null);
			ImageView imgSelct = (ImageView) view.findViewById(R.id.img_gou1);
			TextView txt_reason = (TextView) view.findViewById(R.id.txt_reason);
			txt_reason.setText(reasonStrs[position]);
			// Only the row whose position equals clickTemp gets the blue text and visible check
			// image; every other row is reset, because rows are rebuilt on each redraw.
			if (clickTemp == position) {
				txt_reason.setTextColor(res.getColor(R.color.list_blue));
				imgSelct.setVisibility(View.VISIBLE);
			} else {
				txt_reason.setTextColor(res.getColor(R.color.reason_norm));
				imgSelct.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}
}
