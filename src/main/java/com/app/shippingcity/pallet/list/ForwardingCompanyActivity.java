/*
 * Shows one forwarder's quote (QuotateData) for a pallet (PalletData), both passed as serializable
 * extras, and lets the user select that forwarder. initView uses the pallet's shipping_type and
 * shipment_type to choose which layout blocks are visible and how the price is written, then fills
 * in the quoter's profile, verification icons, time and avatar. The bottom bar with the select
 * button is hidden when the "ishistroy" extra is true. selectForward sends the session id with the
 * quote's itemid and userid through PersonalAccess. Once a select has succeeded, leaving finishes
 * QuotateForwardActivity.instance and PalletingDetailActivity.instance (if non-null) and
 * broadcasts "forwardresult".
 */
package com.app.shippingcity.pallet.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.QuotateData;
import com.app.shippingcity.request.HRequestCallback;
import com.app.shippingcity.request.PersonalAccess;
import com.app.shippingcity.request.Respond;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.JSONParse;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.utils.TimeChangeUtils;
import com.app.shippingcity.widget.CircleImageView;
import com.app.shippingcity.widget.MyListView2;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class ForwardingCompanyActivity extends BaseActivity {
	/**
	 * Set only by a successful select reply; it controls whether leaving also closes the earlier
	 * screens.
	 */
	private boolean isSelect;
	/**
	 * True hides the bottom bar, so no select can be made from this screen.
	 */
	private boolean isHistory;
	private PalletData palletdata;
	private QuotateData quotateData;
	private Button btn_select;
	private LinearLayout lienr_bottom_layout;

	private MyListView2 list_quto_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forwarding_comp_layout);
		isHistory = getIntent().getBooleanExtra("ishistroy", false);
		quotateData = (QuotateData) getIntent().getSerializableExtra(
				"quotates");
		palletdata = (PalletData) getIntent().getSerializableExtra(
				"palletdata");
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_take_call).setOnClickListener(this);
		findViewById(R.id.ibTitlebarLeft).setOnClickListener(this);
		
		lienr_bottom_layout=(LinearLayout) findViewById(R.id.lienr_bottom_layout);
		btn_select=(Button) findViewById(R.id.btn_select);

		ImageView img_auth_name = (ImageView) findViewById(R.id.img_auth_name);
		ImageView img_auth_comp = (ImageView) findViewById(R.id.img_auth_comp);
		TextView txt_username = (TextView) findViewById(R.id.txt_username);
		TextView txt_comp = (TextView) findViewById(R.id.txt_comp);
		TextView txt_haopl = (TextView) findViewById(R.id.txt_haopl);
		TextView txt_shipping_company = (TextView) findViewById(R.id.txt_shipping_company);
		TextView txt_total_price = (TextView) findViewById(R.id.txt_total_price);
		TextView txt_remarks = (TextView) findViewById(R.id.txt_remarks);
		TextView txt_quo_time = (TextView) findViewById(R.id.txt_quo_time);
		TextView txt_pinxiang_danwei = (TextView) findViewById(R.id.txt_pinxiang_danwei);
		TextView txt_pinxiang_total = (TextView) findViewById(R.id.txt_pinxiang_total);
		TextView txt_hai_sanzah = (TextView) findViewById(R.id.txt_hai_sanzah);

		CircleImageView img_quo_avator = (CircleImageView) findViewById(R.id.img_quo_avator);

		btn_select.setOnClickListener(this);

		list_quto_content = (MyListView2) findViewById(R.id.list_quto_content);
		list_quto_content.setDividerHeight(0);

		// shipping_type "1" formats prices in dollars and "3" in yuan; any other value shows only
		// the yuan total in the bulk-cargo block.
		String shipping_type = palletdata.shipping_type.toString();

		if (shipping_type.equals("1")) {

			// Shipment type "1" shows the total and a per-line breakdown through CoustomAdapter.
			// Type "3" shows the light-goods block with a unit. Any other type puts the remarks
			// into the bulk-cargo field.
			if (palletdata.shipment_type.equals("1")) {

				txt_total_price.setText("$" + quotateData.total_price);
				findViewById(R.id.liner_shipping_com).setVisibility(
						View.VISIBLE);
				list_quto_content.setAdapter(new CoustomAdapter());

			} else if (palletdata.shipment_type.equals("3")) {

				findViewById(R.id.liner_light_good).setVisibility(View.VISIBLE);
				findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
				// goods_type "1" labels the figure per RT; any other value labels it per CBM.
				if (quotateData.goods_type.equals("1")) {

					txt_pinxiang_total.setText("" + quotateData.total_price);
					txt_pinxiang_danwei.setText("$/RT");

				} else {
					txt_pinxiang_total.setText("" + quotateData.total_price);
					txt_pinxiang_danwei.setText("$/CBM");
				}

			} else {

				// Here the remarks row is hidden because the remarks text is shown in the
				// bulk-cargo field instead.
				findViewById(R.id.liner_remarks).setVisibility(View.GONE);
				findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
				findViewById(R.id.liner_bulk_cargo)
						.setVisibility(View.VISIBLE);
				txt_hai_sanzah.setText(quotateData.remarks);
			}
		} else if (shipping_type.equals("3")) {
			// For yuan pricing, any shipment type other than "1" uses the light-goods block with
			// its unit label hidden.
			if (palletdata.shipment_type.equals("1")) {
				txt_total_price.setText("￥" + quotateData.total_price);
				list_quto_content.setAdapter(new CoustomAdapter());
			} else {
				findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
				findViewById(R.id.liner_light_good).setVisibility(View.VISIBLE);
				txt_pinxiang_danwei.setVisibility(View.GONE);
				txt_pinxiang_total.setText("￥" + quotateData.total_price);
			}

		} else {

			// Any shipping_type other than "1" or "3" lands here.
			findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
			findViewById(R.id.liner_bulk_cargo).setVisibility(View.VISIBLE);
			txt_hai_sanzah.setText("￥" + quotateData.total_price);

		}

		// An empty remarks string shows a fixed placeholder instead of a blank field.
		if (quotateData.remarks.equals("")) {
			txt_remarks.setText("无");
		} else {
			txt_remarks.setText(quotateData.remarks);
		}

		// Only the value "3" shows the verified icon; any other value shows the unverified one.
		// The same rule applies to vcompany below.
		if (quotateData.vtruename.equals("3")) {
			img_auth_name.setImageResource(R.drawable.authenticate);
		} else {
			img_auth_name.setImageResource(R.drawable.authenticatenot);
		}

		if (quotateData.vcompany.equals("3")) {

			img_auth_comp.setImageResource(R.drawable.authenticate_02);
		} else {
			img_auth_comp.setImageResource(R.drawable.authenticate_02not);
		}

		txt_username.setText(quotateData.truename);
		txt_comp.setText(quotateData.company);
		txt_haopl.setText(quotateData.haopl);
		txt_shipping_company.setText(quotateData.shipcompany);
		String strTime = TimeChangeUtils.getInstance().getStrTime(
				quotateData.createtime);
		txt_quo_time.setText(strTime);

		ImageLoader.getInstance().displayImage(quotateData.thumb,
				img_quo_avator);

		// History mode hides the bottom bar; otherwise it is shown.
		if(isHistory){
			
			lienr_bottom_layout.setVisibility(View.GONE);
		}else{
			
			lienr_bottom_layout.setVisibility(View.VISIBLE);
		}
		
		

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarLeft:
			// QuotateForwardActivity.instance is finished without a null check, while
			// PalletingDetailActivity.instance is only finished when non-null.
			if (isSelect) {
				QuotateForwardActivity.instance.finish();
				
				if (PalletingDetailActivity.instance != null) {

					PalletingDetailActivity.instance.finish();
				}
				
				Intent intent = new Intent();
				intent.setAction("forwardresult");
				sendBroadcast(intent);
			}
			finish();

			break;
		case R.id.btn_take_call:
			// Calls the quoter's mobile number through the PhoneUitls helper.
			PhoneUitls.getInstance().takecall(quotateData.mobile, this);
			break;
		case R.id.btn_select:
			selectForward();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isSelect) {
			QuotateForwardActivity.instance.finish();
			if (PalletingDetailActivity.instance != null) {
				
				PalletingDetailActivity.instance.finish();
			}
			Intent intent = new Intent();
			intent.setAction("forwardresult");
			sendBroadcast(intent);
		}
		finish();

	}

	private void selectForward() {
		// parseJson uses a Gson TypeToken so the generic Respond<String> type survives parsing;
		// onSuccess then checks the body's own success flag, so a parsed reply can still show the
		// server message.
		HRequestCallback<Respond<String>> requestCallback = new HRequestCallback<Respond<String>>() {
			@Override
			public void onFail(Context context, String errorMsg) {
				super.onFail(context, errorMsg);

			}

			@Override
			public Respond<String> parseJson(String jsonStr) {
				Type type = new TypeToken<Respond<String>>() {
				}.getType();
				return (Respond<String>) JSONParse.jsonToObject(jsonStr, type);
			}

			@Override
			public void onSuccess(Respond<String> result) {
				if (result.isSuccess()) {
					MyToast.showShort(ForwardingCompanyActivity.this, "选择成功！");
					// Disabling the button stops repeat selects, and isSelect makes the exits
					// close the earlier screens.
					btn_select.setEnabled(false);
					isSelect = true;

				} else {
					MyToast.showShort(ForwardingCompanyActivity.this,
							result.getMessage());
				}
			}
		};
		PersonalAccess<String> access = new PersonalAccess<String>(this,
				requestCallback);
		access.selectAccess(DataManager.getUser().userssid, quotateData.itemid,
				quotateData.userid);

	}

	/**
	 * Builds one row per entry in palletdata.number; it is only attached when shipment_type is
	 * "1".
	 */
	class CoustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return palletdata.number.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.list_quotate_content_item_layout, null);
			TextView txt_num = (TextView) view.findViewById(R.id.txt_num);
			TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
			String currency = palletdata.shipping_type.equals("3") ? "￥" : "$";

			// Rows are filled only when number and boxtype have the same length; otherwise the
			// inflated row is returned empty.
			if (palletdata.number.size() == palletdata.boxtype.size()) {

				txt_num.setText(palletdata.number.get(position) + "*"
						+ palletdata.boxtype.get(position) + ",");
				// An empty quoted price is shown as the currency followed by 0.
				if (quotateData.price.get(position).equals("")) {

					txt_price.setText(currency + 0);
				} else {
					// Line total = quantity × unit price, both parsed as BigDecimal so decimal
					// strings multiply exactly. Example: number "3" and price "120.50" give
					// "$361.50" for dollar pricing.
					BigDecimal quote_price = new BigDecimal(quotateData.price.get(position));
					txt_price.setText(currency
							+ new BigDecimal(palletdata.number.get(position))
							.multiply(quote_price));
				}
			}
			return view;
		}

	}
}
