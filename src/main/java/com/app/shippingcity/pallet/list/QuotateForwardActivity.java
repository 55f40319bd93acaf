/*
 * Lists the forwarders that quoted on one pallet, read from the "mypallet" extra, in a
 * pull-to-refresh XListView, and opens ForwardingCompanyActivity for a tapped row. onCreate reads
 * the extras, builds the views and requests quotes only when the pallet's count is nonzero;
 * otherwise it shows the empty panel. getQuotateData posts the pallet id with the session id, and
 * its callback copies the result into sourceData and hands it to onLoadComplete. onLoadComplete
 * rebuilds quotateData, the list the adapter was built with, then updates the refresh time, the
 * load-more flag and the empty panel. Pulling down resets page to 1 and repeats the request.
 */
package com.app.shippingcity.pallet.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.list.adapter.MyQuotaterAdapter;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.QuotateData;
import com.app.shippingcity.pallet.data.QuotateResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.app.shippingcity.widget.xlist.XListView;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 报价货代公司的列表
 * 
 * 
 */
public class QuotateForwardActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Read in onCreate before initView, because the adapter takes its shipment and shipping types.
	 */
	private PalletData palletData;
	private MyQuotaterAdapter quotateAdapter;
	/**
	 * Response buffer: cleared and refilled on each successful response, so repeated refreshes
	 * never pile up copies, then passed to onLoadComplete.
	 */
	private ArrayList<QuotateData> sourceData = new ArrayList<QuotateData>();
	/**
	 * Only ever set to 1 here, in the field and in onRefresh; onLoadComplete clears the list only
	 * on page 1 and enables load-more only while page < totalPage.
	 */
	private int page = 1;
	private LinearLayout liner_no_quotate;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static QuotateForwardActivity instance;
	private XListView mXListView;
	private MyRequest quotateAcess;
	/**
	 * The list object given to the adapter; onLoadComplete clears and refills this same object
	 * before calling notifyDataSetChanged.
	 */
	private ArrayList<QuotateData> quotateData;
	private boolean isHistory;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quatate_forwrad_layout);
		// Defaults to false when the extra is missing; it is only passed on to the next screen.
		isHistory = getIntent().getBooleanExtra("isHistory", false);
		palletData = (PalletData) getIntent().getSerializableExtra("mypallet");
		instance = this;
		// Must run after palletData is read, for the adapter's types, and before the count check,
		// because it assigns liner_no_quotate.
		initView();
		dialog = new CustomProgressDialog(QuotateForwardActivity.this,
				"努力加载中...");
		// A zero count skips the request and the progress dialog; a later pull-down still calls
		// getQuotateData through onRefresh.
		if (palletData.count != 0) {
			dialog.show();
			getQuotateData();
			liner_no_quotate.setVisibility(View.GONE);
		} else {
			liner_no_quotate.setVisibility(View.VISIBLE);
		}

	}

	private void getQuotateData() {
		quotateAcess = new MyRequest() {
			@Override
			public String getUrl() {
				return "https://www.freight.example/mobile/index.php?route=my";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return QuotateResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				QuotateResponse r = (QuotateResponse) response;
				// The dialog is dismissed in both branches; on failure the shown list stays as it
				// was, only the refresh animation ends and the server message is toasted.
				if (r.isSuccess()) {
					dialog.stopAndDismiss();
					sourceData.clear();
					ArrayList<QuotateData> datas = r.datas;
					for (int i = 0; i < datas.size(); i++) {
						QuotateData data = datas.get(i);
						sourceData.add(data);
					}
					// totalPage is always passed as 1, so with page 1 the check 1 < 1 fails and
					// load-more stays off.
					onLoadComplete(1, sourceData);

				} else {
					dialog.stopAndDismiss();
					stopRefreshOrLoad();
					MyToast.showShort(QuotateForwardActivity.this,
							r.message.toString());
				}
			}
		};
		HashMap<String, String> par = new HashMap<String, String>();
		// Fills par with the session id and the pallet id, turned into a string by concatenating
		// it with "".
		RequestParameters.getInstance().QuotateList(par,
				DataManager.getUser().userssid, palletData.id + "");
		quotateAcess.execute(par, QuotateForwardActivity.this);
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor, "报价货代", TITLEBAR_HIDE_VIEW);
		liner_no_quotate = (LinearLayout) findViewById(R.id.liner_no_quotate);
		quotateData = new ArrayList<QuotateData>();
		quotateAdapter = new MyQuotaterAdapter(this, quotateData,
				palletData.shipment_type, palletData.shipping_type);
		mXListView = (XListView) findViewById(R.id.xListView);
		// Load-more starts off; onLoadComplete switches it on only when more pages remain.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(quotateAdapter);
		mXListView.setOnItemClickListener(this);
	}

	/**
	 * Ends the pull animations, then replaces the list on page 1 and appends non-empty data.
	 * Example: page 1, totalPage 1, three quotes gives a list of three, load-more off, empty panel
	 * hidden.
	 */
	private void onLoadComplete(long totalPage,
			ArrayList<QuotateData> newDatas) {
		if (quotateData != null) {

		} else {
			throw new NullPointerException("DataSource must be not null");
		}
		stopRefreshOrLoad();

		if (page == 1) {
			quotateData.clear();
		}
		// With null or empty data on page 1, the list stays cleared, so the empty panel and the
		// no-data toast appear.
		if ((newDatas == null) || newDatas.isEmpty()) {

		} else {
			quotateData.addAll(newDatas);
		}
		// 设置更新时间
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		mXListView.setRefreshTime(df.format(new Date()));
		// 是否有更多
		if ((quotateData != null) && (page < totalPage)) {
			mXListView.setPullLoadEnable(true);
		} else {
			mXListView.setPullLoadEnable(false);
		}
		quotateAdapter.notifyDataSetChanged();
		// Visibility follows the final list size, so the panel also comes back after a refresh
		// that returns nothing.
		liner_no_quotate.setVisibility(quotateData.size() == 0 ? View.VISIBLE : View.GONE);
		if (quotateData.size() == 0) {
			MyToast.showShort(this, "暂无相关数据");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header shifts positions by one: tapping the first quote gives position 1, which
		// reads quotateData.get(0).
		Intent intent = new Intent();
		// 列表第一行是下拉刷新的头部
		intent.putExtra("quotates", quotateData.get(position - 1));
		intent.putExtra("palletdata", palletData);
		// The key is spelled "ishistroy" as written, and any reader of this extra must use the
		// same spelling.
		intent.putExtra("ishistroy", isHistory);
		intent.setClass(this, ForwardingCompanyActivity.class);
		startActivity(intent);
	}

	/**
	 * Called from both the success path (through onLoadComplete) and the failure path, so the
	 * header and footer spinners always stop.
	 */
	public void stopRefreshOrLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes onLoadComplete replace the list instead of appending to it.
		page = 1;
		getQuotateData(); // 打开时没有报价就还没有请求
	}

	@Override
	public void onLoadMore() {

	}

}
