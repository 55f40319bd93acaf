/*
 * Shows a paged, pull-to-refresh list of the user's current pallets, with a loading dialog and a
 * publish button. onCreateView runs initView, which wires the list and calls getData to build the
 * reusable request. Only after that does it create the dialog, showing it when NetUtil reports a
 * connection. Refresh, load-more and the "forwardresult" broadcast all go through request(), and
 * each response ends in onLoadComplete, which merges rows into myData and updates load-more and
 * the empty placeholder. Tapping a row opens the pallet detail screen with isHistory set to false.
 */
package com.app.shippingcity.list.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.shippingcity.MainActivity;
import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.list.adapter.MyPalletingAdapter;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.PalletListingResponse;
import com.app.shippingcity.pallet.list.PalletingDetailActivity;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.xlist.XListView;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.utils.NetUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PalletingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private MyPalletingAdapter palletAdapter;
	/**
	 * List the adapter displays; onLoadComplete clears or extends it in place.
	 */
	private ArrayList<PalletData> myData;
	private MyRequest palletAcess;
	/**
	 * Page to fetch next; starts at 1, and onLoadMore increments it before calling request().
	 */
	private int page = 1;
	/**
	 * Temporary copy of the latest response's rows, cleared on every successful response before
	 * being merged into myData.
	 */
	private ArrayList<PalletData> sourceData = new ArrayList<PalletData>();
	private CustomProgressDialog dialog;
	private MyBroastReciver mReciver;
	private LinearLayout rel_no_message;
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.fragment_ing_pallet_layout, null);
		initView();
		// The dialog is shown only when a connection is reported, and every response, success or
		// failure, dismisses it.
		dialog = new CustomProgressDialog(getActivity(), "努力加载中...");
		if (NetUtil.isConnnected()) {
			dialog.show();
		}
		return layout;
	}

	private void getData() {

		// Stored so request() can execute the same object again; request() depends on getData
		// having created it.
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
					dialog.stopAndDismiss();
					sourceData.clear();
					ArrayList<PalletData> datas = r.datas;
					for (int i = 0; i < datas.size(); i++) {
						PalletData palletData = datas.get(i);

						sourceData.add(palletData);

					}
					onLoadComplete(r.totalPages, sourceData);
					Log.e("r.data", "数据：" + r.datas.toString());
				} else {
					dialog.stopAndDismiss();
					stopRefreshOrLoad();
					// Step back from the page that failed so the next load-more asks for it again;
					// page 1 stays at 1.
					if (page > 1) page--;
					Toast.makeText(getActivity(), r.message.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().getPalletList(params,
				DataManager.getUser().userssid, 0, page, 10);
		palletAcess.execute(params, this);
	}

	private void initView() {
		myData = new ArrayList<PalletData>();
		palletAdapter = new MyPalletingAdapter(getActivity(), myData);

		rel_no_message = (LinearLayout) layout
				.findViewById(R.id.rel_no_message);
		// The fragment itself is the click listener; its onClick override handles this button.
		layout.findViewById(R.id.btnPublish).setOnClickListener(this);
		mListView = (XListView) layout.findViewById(R.id.xListView);
		// Load-more stays disabled until a response shows that more pages exist.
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
		// A page-1 result replaces the old rows, and any higher page is added after them.
		if (page == 1) {
			myData.clear();
		}
		if (newDatas != null && !newDatas.isEmpty()) {
			myData.addAll(newDatas);
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		mListView.setRefreshTime(df.format(new Date()));

		// Example: page 1 with totalPage 1 disables load-more, while page 1 with totalPage 4
		// enables it.
		if (myData != null && page < totalPage) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
		palletAdapter.notifyDataSetChanged();
		if (myData.size() == 0) {
			rel_no_message.setVisibility(View.VISIBLE);
		} else {
			rel_no_message.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnPublish:
			// Opens MainActivity with tabID 1, then finishes the host activity so it leaves the
			// back stack.
			startIntent(MainActivity.class, 1);
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	public void startIntent(Class<?> cls, int id) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("tabID", id);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The list position is shifted down by one to index myData, so position 1 selects
		// myData[0].
		intent.putExtra("palletdetials", myData.get(position - 1));
		intent.putExtra("lists", 10);
		intent.putExtra("isHistory", false);
		intent.setClass(getActivity(), PalletingDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 停止刷新或加载进度条
	 */
	public void stopRefreshOrLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("forwardresult");
		// Remove any receiver left from an earlier resume so repeated resumes do not stack
		// registrations.
		if (mReciver != null) {
			getActivity().unregisterReceiver(mReciver);
		}
		mReciver = new MyBroastReciver();
		getActivity().registerReceiver(mReciver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// The null check covers the case where onResume never registered a receiver.
		if (mReciver != null)
			getActivity().unregisterReceiver(mReciver);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		page = 1;
		request();
	}

	private void request() {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().getPalletList(params,
				DataManager.getUser().userssid, 0, page, 10);
		palletAcess.execute(params, this);
	}

	@Override
	public void onLoadMore() {
		page++;
		request();
	}

	private class MyBroastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("forwardresult")) {
				// Show the dialog again before the reload; the response handler dismisses it.
				dialog.show();
				page = 1;
				request();
			}
		}

	}

}
