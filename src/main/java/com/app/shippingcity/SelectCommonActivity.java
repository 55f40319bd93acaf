/*
 * Lists the user's saved routes for the "type" given by the caller. The user can tap one to return
 * it, swipe to delete it, or add one in AddNewRouteActivity. Routes arrive from the collect
 * endpoint as "start|end" strings, are split into PlaceData items in mSourceList, and RadioAdapter
 * shows them together with the selection map. Every delete or add is followed by a refetch that
 * reuses commonAcess, which getRequestData creates during initView, and "type" goes with every
 * request.
 */
package com.app.shippingcity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.contants.PlaceData;
import com.app.shippingcity.publishpallet.data.GetCommonRouteResponse;
import com.app.shippingcity.publishpallet.data.MyCommonRoute;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCommonActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private SwipeMenuListView mListView;
	private RadioAdapter myAdapter;
	// 选择框
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	/**
	 * Holds the picked route's start and end, returned under "routedata".
	 */
	private ArrayList<String> routeSelect = new ArrayList<String>(); // 传送出去的数据
	private RelativeLayout rel_no_data;
	private MyRequest commonAcess;
	private CustomProgressDialog dialog;
	private String type;
	/**
	 * Request code for the add-route screen; onActivityResult does not check it.
	 */
	private static final int ROUTE = 25;


	private ArrayList<PlaceData> mSourceList = new ArrayList<PlaceData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_common_layout);
		// Read before initView because the first request sends it.
		type = getIntent().getStringExtra("type");
		initView();
		dialog = new CustomProgressDialog(this, "努力加载中...");
		dialog.show();
	}

	private void getRequestData() {
		commonAcess = new MyRequest() {

			@Override
			public String getUrl() {
				return "https://www.cargo-portal.example/mobile/index.php?route=collect";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return GetCommonRouteResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				GetCommonRouteResponse r = (GetCommonRouteResponse)response;
				if (r.isSuccess()) {
					dialog.stopAndDismiss();
					// Cleared first so a refetch replaces the list instead of appending to it.
					mSourceList.clear();
					ArrayList<MyCommonRoute> datas = r.datas;
					for (int i = 0; i < datas.size(); i++) {
						MyCommonRoute mc = datas.get(i);
						// The pipe is escaped because split takes a regex; "A|B" becomes start
						// "A", end "B".
						String[] split = mc.getCollectid().split("\\|");
						mSourceList.add(new PlaceData(split[0], split[1]));
					}
					// The adapter holds this same list object, so notifying it is enough to
					// redraw.
					myAdapter.notifyDataSetChanged();
					// Zero routes shows the no-data panel instead of an empty list.
					if (mSourceList.size() > 0) {
						rel_no_data.setVisibility(View.GONE);
					} else {
						rel_no_data.setVisibility(View.VISIBLE);
					}
					Log.e("msourcelist", "mSouercelist:"+mSourceList.size());
				} else {
					dialog.stopAndDismiss();
					MyToast.showShort(SelectCommonActivity.this, r.message.toString());
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// The empty params map is filled with the session id and type before being sent.
		RequestParameters.getInstance().getCommonRoute(params,
				DataManager.getUser().userssid, type);
		commonAcess.execute(params, this);
	}

	private void initView() {
	
		// Receives the same map and list objects, so later changes appear after
		// notifyDataSetChanged.
		myAdapter = new RadioAdapter(this, map, mSourceList);
		findViewById(R.id.ibTitlebarLeft).setOnClickListener(this);
		findViewById(R.id.liner_add_route).setOnClickListener(this);
		rel_no_data = (RelativeLayout) findViewById(R.id.rel_no_data);
		mListView = (SwipeMenuListView) findViewById(R.id.swipelist);
		mListView.setDividerHeight(0);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(this);
		initSwipeMenu();
		// Sent last, after the adapter and list view are wired, so the response can update them.
		getRequestData();
		
	}
	//侧滑
	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// 90 dp converted to pixels for the screen density; at density 2.0 that is 180 px.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle("删除");
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The dialog is dismissed by the refetch that follows the delete response.
						dialog.show();
						PlaceData placeData = mSourceList.get(position);
						StringBuffer sb = new StringBuffer();
						// Rebuilds the "start|end" key in the same format the server returned.
						sb.append(placeData.getStart() + "|"+ placeData.getEnd());
						// 删除请求
						deleteRequest(sb.toString());
						// Removed locally at once; the later refetch brings the list back in line
						// with the server.
						mSourceList.remove(position);
						myAdapter.notifyDataSetChanged();
						return false;

					}
				});
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void deleteRequest(String route) {
		MyRequest request = new MyRequest() {

			@Override
			public String getUrl() {
				return "https://www.cargo-portal.example/mobile/index.php?route=collect";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				// Both branches refetch, so the list matches the server and the loading dialog is
				// dismissed even when deletion fails.
				if (response.isSuccess()) {
					// 刷新
					request();
				} else {
					MyToast.showShort(SelectCommonActivity.this,
							response.message.toString());
					request();
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().deleteRoute(params,
				DataManager.getUser().userssid, route, type);
		request.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitlebarLeft:
			finish();
			break;
		case R.id.liner_add_route:
			addnewRoute();
			break;
		}
	}
	//跳转添加航线
	private void addnewRoute() {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(this, AddNewRouteActivity.class);
		startActivityForResult(intent, ROUTE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when the add screen returned an intent; a cancel with no data skips it.
		if (data != null) {
			// 刷新
			request();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		map.clear();
		map.put(position, 100);
		myAdapter.notifyDataSetChanged();
		PlaceData placeData = mSourceList.get(position);
		routeSelect.clear();
		routeSelect.add(placeData.getStart());
		routeSelect.add(placeData.getEnd());
		Intent data = new Intent();
		data.putStringArrayListExtra("routedata", routeSelect);
		// Result code 5 carries a two-item list, [start, end].
		setResult(5, data);
		finish();

	}

	/**
	 * Reuses commonAcess, so getRequestData must already have run.
	 */
	private void request() {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().getCommonRoute(params,
				DataManager.getUser().userssid, type);
		commonAcess.execute(params, this);
	}
}
