/*
 * Shows a paged, pull-to-refresh list of the user's past pallets. onCreateView inflates the
 * layout, and initView wires the XListView and calls getData, which builds the single request
 * object that every later load reuses through request(). Refresh and the "forwardresult" broadcast
 * reset page to 1, and load-more advances it. Each response goes through onLoadComplete, which
 * replaces or appends rows in myData, the list the adapter displays. Tapping a row opens one of
 * two detail screens depending on the pallet's status.
 */
package com.app.shippingcity.list.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.list.adapter.PalletingHistoryAdapter;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.PalletListingResponse;
import com.app.shippingcity.pallet.list.HistoryPalletDetailActivity;
import com.app.shippingcity.pallet.list.PalletingDetailActivity;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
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

public class HistoryPalletFagment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private PalletingHistoryAdapter palletAdapter;
	/**
	 * Backing list given to the adapter; it is changed in place, never replaced, so
	 * notifyDataSetChanged picks up the new rows.
	 */
	private ArrayList<PalletData> myData;
	private MyRequest palletAcess;
	/**
	 * Current page, starting at 1; onLoadMore raises it before requesting, and a failed response
	 * lowers it again.
	 */
	private int page = 1;
	/**
	 * Scratch buffer refilled from each successful response; onLoadComplete copies its items into
	 * myData, so clearing it on the next response does not empty the shown list.
	 */
	private ArrayList<PalletData> sourceData = new ArrayList<PalletData>();
	private MybroastReciver mReciver;
	private LinearLayout rel_no_message;
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.fragment_history_pallet_layout, null);
		initView();
		return layout;
	}

	private void getData() {

		// Kept in a field because request() reuses it for refresh, load-more and broadcast
		// reloads, so those paths need getData to have run first.
		palletAcess = new MyRequest() {

			@Override
			public String getUrl() {
				return "https://www.freight-hub.example/mobile/index.php?route=my";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return PalletListingResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				PalletListingResponse r = (PalletListingResponse) response;
				if (r.isSuccess()) {
					sourceData.clear();
					ArrayList<PalletData> datas = r.datas;
					for (int i = 0; i < datas.size(); i++) {
						PalletData palletData = datas.get(i);

						sourceData.add(palletData);

					}
					onLoadComplete(r.totalPages, sourceData);
				} else {
					stopRefreshOrLoad();
					// Undo the increment made by onLoadMore so the next pull asks for the failed
					// page again; page never drops below 1.
					if (page > 1) page--;
					MyToast.showShort(getActivity(), r.message.toString());
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().getPalletList(params,
				DataManager.getUser().userssid, 1, page, 10);
		palletAcess.execute(params, this);
	}

	private void initView() {
		myData = new ArrayList<PalletData>();
		palletAdapter = new PalletingHistoryAdapter(getActivity(), myData);

		rel_no_message = (LinearLayout) layout.findViewById(R.id.rel_no_message);

		mListView = (XListView) layout.findViewById(R.id.xListView);
		// Load-more starts off and is switched on only by onLoadComplete, once a response reports
		// more pages.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(palletAdapter);
		getData();
	}

	private void onLoadComplete(long totalPage, ArrayList<PalletData> newDatas) {
		if (myData == null) {
			throw new NullPointerException("DataSource must be not null");
		}
		stopRefreshOrLoad();
		// Page 1 means a first load or a refresh, so old rows are dropped; later pages are
		// appended.
		if (page == 1) {
			myData.clear();
		}
		if (newDatas != null && !newDatas.isEmpty()) {
			myData.addAll(newDatas);
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		mListView.setRefreshTime(df.format(new Date()));

		// Example: with page 2 and totalPage 3, load-more stays on; once page reaches 3, it turns
		// off.
		if (myData != null && page < totalPage) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
		palletAdapter.notifyDataSetChanged();
		// The placeholder view shows only when no rows remain after merging.
		if (myData.size() ==0) {
			rel_no_message.setVisibility(View.VISIBLE);
		}else{
			rel_no_message.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止刷新或加载进度条
	 */
	public void stopRefreshOrLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();

		// Row positions are treated as one ahead of myData indices, so position 1 reads myData[0].
		PalletData palletData = myData.get(position - 1);

		// Status "2" opens the history detail screen with just the item; any other status opens
		// the pallet detail screen with isHistory set to true.
		if (palletData.status.equals("2")) {
			intent.putExtra("palletdetials", myData.get(position - 1));
			intent.setClass(getActivity(), HistoryPalletDetailActivity.class);
		} else {
			intent.putExtra("palletdetials", myData.get(position - 1));
			intent.putExtra("lists", 11);
			intent.putExtra("isHistory", true);
			intent.setClass(getActivity(), PalletingDetailActivity.class);
		}

		startActivity(intent);

	}

	@Override
	public void onRefresh() {
		page = 1;
		request();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("forwardresult");
		// Unregister the receiver from an earlier resume before creating a new one, so only one
		// stays registered.
		if (mReciver != null) {
			getActivity().unregisterReceiver(mReciver);
		}
		mReciver = new MybroastReciver();
		getActivity().registerReceiver(mReciver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReciver);
	}

	private void request() {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().getPalletList(params,
				DataManager.getUser().userssid, 1, page, 10);
		palletAcess.execute(params, this);
	}

	@Override
	public void onLoadMore() {
		page++;
		request();
	}

	private class MybroastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A broadcast with this action reloads from page 1, replacing the rows shown.
			if (intent.getAction().equals("forwardresult")) {
				page = 1;
				request();
			}
		}

	}

}
