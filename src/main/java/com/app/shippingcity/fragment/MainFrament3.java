/*
 * Shows a paged, pull-to-refresh list of forwarding companies with two drop-down filters: a
 * two-level region picker and a route picker. When the activity is created it requests the route
 * and region options, builds the list and both pop-ups, then loads page 1 with no filter. The
 * filter state is kept in routeName and areaId. request() reads them with page to choose one of
 * three queries on the shared access object built in getDeafultForwarding, and onLoadComplete
 * merges each page into forwardData. Each row can call the company or toggle following it, and an
 * "attentionchange" broadcast reloads page 1.
 */
package com.app.shippingcity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.forwarding.CompanyDetailsActiivty;
import com.app.shippingcity.forwarding.data.DefaultForwardData;
import com.app.shippingcity.forwarding.data.GetALlRouteResponse;
import com.app.shippingcity.forwarding.data.GetAllRouteData;
import com.app.shippingcity.forwarding.data.QueryAreaData;
import com.app.shippingcity.forwarding.data.QueryAreaResponse;
import com.app.shippingcity.list.adapter.MyPointAdapter;
import com.app.shippingcity.list.adapter.MyPointAdapter2;
import com.app.shippingcity.list.adapter.MyRouteAdapter;
import com.app.shippingcity.request.HRequestCallback;
import com.app.shippingcity.request.MyForwardAccess;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.request.Respond;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.JSONParse;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.widget.CircleImageView;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.app.shippingcity.widget.xlist.XListView;
import com.quavarel.R;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.base.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainFrament3 extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * 1-based page sent with every list query. It is reset to 1 on refresh or a filter change,
	 * raised by onLoadMore, and lowered again when a request fails.
	 */
	private int page = 1;
	private CustomProgressDialog dialog;
	/**
	 * Parallel lists for the second region column: subList.get(i) is the label shown and
	 * subId.get(i) is the area id sent when row i is picked.
	 */
	private ArrayList<String> subList = new ArrayList<String>();
	private ArrayList<Integer> subId = new ArrayList<Integer>();
	/**
	 * First-level region labels. Index 0 is always "全部地区", so row n > 0 is the (n - 1)th area of
	 * the response.
	 */
	private ArrayList<String> cityList = new ArrayList<String>();
	/**
	 * mPopwindow holds the route list and mPopRegion the two-column region picker. Both are
	 * full-screen and are shown under lay_div.
	 */
	private PopupWindow mPopwindow, mPopRegion;
	private XListView mXListView;

	private ForwardAdapter forwardingAdapter;
	/**
	 * Rows shown by ForwardAdapter, gathered across pages. sourceData holds only the latest page
	 * before it is merged in here.
	 */
	private ArrayList<DefaultForwardData> forwardData;
	private ArrayList<DefaultForwardData> sourceData = new ArrayList<DefaultForwardData>();
	private TextView tv_region, tv_route;
	private Resources res;
	private MyPointAdapter adapter1;
	private MyPointAdapter2 adapter2;
	/**
	 * First-level row whose sub-areas were last requested. The response handler reads it to decide
	 * which single entry to prepend.
	 */
	private int firstPositon;
	private View mView;
	/**
	 * Created once in getDeafultForwarding and reused by request(), so request() must not run
	 * before initView.
	 */
	private MyForwardAccess<List<DefaultForwardData>> access;
	private ListView point_listview, point_listview2;
	/**
	 * Backs MyRouteAdapter. setRouteData treats route row 0 as no filter and row n as
	 * routeData.get(n - 1).
	 */
	private ArrayList<GetAllRouteData> routeData = new ArrayList<GetAllRouteData>();
	private ListView listRoute;
	private View lay_div;
	private MyBroastReciver mReciver;
	/**
	 * Each filter setter clears the other one, so at most one of these is non-null, and request()
	 * checks routeName first.
	 */
	private String routeName, areaId;// 当前筛选：航线或地区，都为空即全部

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_forwarding_pallet_layout_new,
				null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both option requests start before the three init calls create adapter1 and listRoute.
		// Their handlers notify those adapters, so they depend on arriving after this method
		// returns.
		super.onActivityCreated(savedInstanceState);
		res = getResources();
		initRouteData();
		initView();
		initPopwindow();
		initRoutePop();
	}

	private void initRouteData() {
		getRouteData();
		getRegionData();
	}

	// 获取路线数据
	private void getRouteData() {
		MyRequest request = new MyRequest() {

			@Override
			public String getUrl() {

				return "http://www.freight-hub.example/mobile/index.php?route=mall_search";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return GetALlRouteResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				GetALlRouteResponse r = (GetALlRouteResponse) response;
				// The contents are replaced in place because MyRouteAdapter holds this same list
				// instance.
				if (r.isSuccess()) {
					routeData.clear();
					ArrayList<GetAllRouteData> datas = r.datas;

					for (int i = 0; i < datas.size(); i++) {
						GetAllRouteData myData = datas.get(i);
						routeData.add(myData);
					}
					((BaseAdapter) listRoute.getAdapter()).notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), r.message.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().ByRoute(params);
		request.execute(params, this);
	}

	private void getDeafultForwarding() {
		HRequestCallback<Respond<List<DefaultForwardData>>> requestCallback = new HRequestCallback<Respond<List<DefaultForwardData>>>() {

			@Override
			public Respond<List<DefaultForwardData>> parseJson(String jsonStr) {
				Type type = new TypeToken<Respond<List<DefaultForwardData>>>() {
				}.getType();
				return (Respond<List<DefaultForwardData>>) JSONParse.jsonToObject(jsonStr, type);
			}

			@Override
			public void onSuccess(Respond<List<DefaultForwardData>> result) {
				// Each page is copied into sourceData, and onLoadComplete either replaces or
				// appends depending on page.
				if (result.isSuccess()) {
					sourceData.clear();
					int totalPages = result.getTotalPages();
					List<DefaultForwardData> datas = result.getDatas();
					for (int i = 0; i < datas.size(); i++) {
						DefaultForwardData defaultForwardData = datas.get(i);
						sourceData.add(defaultForwardData);
					}
					onLoadComplete(totalPages, sourceData);
				} else {
					stopRefreshOrLoad();
					MyToast.showShort(getActivity(), result.getMessage()
							.toString());
				}
			}

			@Override
			public void onFail(Context c, String errorMsg) {
				super.onFail(c, errorMsg);
				stopRefreshOrLoad();
				// Undoes the increment made by onLoadMore, so the next pull asks for the same page
				// again. A failed page 1 stays at 1.
				if (page > 1) page--;
			}

		};
		// request() reuses this access object and its callback for later filtered loads and
		// paging.
		access = new MyForwardAccess<List<DefaultForwardData>>(getActivity(),
				requestCallback);
		access.getForwardAccess(DataManager.getUser().userssid, page);
	}

	// 获取第一下拉项的数据
	private void getRegionData() {
		MyRequest request = new MyRequest() {

			@Override
			public String getUrl() {

				return "http://www.freight-hub.example/mobile/index.php?route=company_search";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return QueryAreaResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				QueryAreaResponse r = (QueryAreaResponse) response;
				if (r.isSuccess()) {
					Log.e("地区", "r.data:" + r.datas);
					// The list is rebuilt from scratch with the all-regions label first, which
					// shifts every area one row down from its index in datas.
					cityList.clear();
					cityList.add("全部地区");
					ArrayList<QueryAreaData> datas = r.datas;
					for (int i = 0; i < datas.size(); i++) {
						QueryAreaData data = datas.get(i);
						String areaname = data.areaname;
						cityList.add(areaname);

					}
					adapter1.notifyDataSetChanged();
				} else {
					Log.e("失败结果", r.message.toString());

				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		// setData calls the same query again, but with the chosen row position in place of "0".
		RequestParameters.getInstance().QueryArea(params, "0");
		request.execute(params, this);
	}

	private void initRoutePop() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.pop_region_list_layout, null);
		// A tap on the transparent area reaches onClick's view_transparent case, which dismisses
		// this pop-up.
		view.findViewById(R.id.view_transparent).setOnClickListener(this);
		listRoute = (ListView) view.findViewById(R.id.list_route_pop);
		listRoute.setDividerHeight(0);
		listRoute.setOnItemClickListener(this);
		MyRouteAdapter myRouteAdapter = new MyRouteAdapter(routeData,
				getActivity());
		listRoute.setAdapter(myRouteAdapter);
		mPopwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A PopupWindow needs a background so that outside touches and the back key can dismiss it
		// on older Android versions.
		mPopwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopwindow.setOutsideTouchable(true);
		mPopwindow.setFocusable(true);
		// However the pop-up closes, the route header goes back to its closed arrow and colour.
		mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setNormDraw(tv_route);
			}
		});
	}

	private void initPopwindow() {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.pop_route_list_layout, null);
		point_listview = (ListView) view.findViewById(R.id.point_listview);
		point_listview2 = (ListView) view.findViewById(R.id.point_listview2);
		point_listview.setDividerHeight(0);
		point_listview2.setDividerHeight(0);

		adapter1 = new MyPointAdapter(cityList, getActivity());
		// The first row is highlighted at start, matching the no-filter state.
		adapter1.setSelecteItem(0);
		point_listview.setAdapter(adapter1);
		point_listview.setOnItemClickListener(this);
		// Both region columns share onItemClick, which tells them apart by the parent's id.
		point_listview2.setOnItemClickListener(this);

		// Unlike the route pop-up, this transparent area dismisses through its own listener and
		// not through onClick.
		view.findViewById(R.id.view_transparent1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopRegion.dismiss();
					}
				});
		mPopRegion = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopRegion.setOutsideTouchable(true);
		mPopRegion.setFocusable(true);
		mPopRegion.setBackgroundDrawable(new BitmapDrawable());

		mPopRegion.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setNormDraw(tv_region);
			}
		});

	}

	private void initView() {
		forwardData = new ArrayList<DefaultForwardData>();
		forwardingAdapter = new ForwardAdapter();
		mView.findViewById(R.id.btn_back).setOnClickListener(this);
		mView.findViewById(R.id.layout_region).setOnClickListener(this);
		mView.findViewById(R.id.layout_route).setOnClickListener(this);
		mXListView = (XListView) mView.findViewById(R.id.xListView);
		// Load-more stays off until onLoadComplete sees that more pages remain.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(forwardingAdapter);
		mXListView.setOnItemClickListener(this);
		lay_div = mView.findViewById(R.id.lay_div);
		tv_region = (TextView) mView.findViewById(R.id.bt_filter_region);
		tv_route = (TextView) mView.findViewById(R.id.bt_filter_route);
		// This comes last because it creates access and requests page 1, and the views above must
		// exist by then.
		getDeafultForwarding();

	}

	/**
	 * 加载完成
	 */
	private void onLoadComplete(long totalPage,
			ArrayList<DefaultForwardData> newDatas) {
		// The check guards against onLoadComplete being called before initView creates the list.
		if (forwardData == null) {
			throw new NullPointerException("DataSource must be not null");
		}
		stopRefreshOrLoad();
		// Page 1 replaces the rows and later pages append. This is why every filter change resets
		// page first.
		if (page == 1) {
			forwardData.clear();
		}
		if (newDatas != null && !newDatas.isEmpty()) {
			forwardData.addAll(newDatas);
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		mXListView.setRefreshTime(df.format(new Date()));

		// Example: with totalPage 3, page 2 enables load-more and page 3 disables it.
		if (forwardData != null && page < totalPage) {
			mXListView.setPullLoadEnable(true);
		} else {
			mXListView.setPullLoadEnable(false);
		}
		forwardingAdapter.notifyDataSetChanged();
		// The empty-result message is shown only when the whole list is empty, not just the last
		// page.
		if (forwardData.size() == 0) {
			MyToast.showShort(getActivity(), "暂无相关数据");
		}
	}

	private void closePop(PopupWindow pop, TextView text) {
		// This sets the iv_filter icon, then dismisses. The dismiss listener then calls
		// setNormDraw, which sets the drop_down icon.
		Drawable drawable = res.getDrawable(R.drawable.iv_filter);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		text.setCompoundDrawables(null, null, drawable, null);
		text.setTextColor(res.getColor(R.color.tv_filter));
		pop.dismiss();
	}

	private void setNormDraw(TextView text) {
		// Closed state: a drop_down arrow with the tv_filter colour.
		Drawable drawable = res.getDrawable(R.drawable.drop_down);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		text.setCompoundDrawables(null, null, drawable, null);
		text.setTextColor(res.getColor(R.color.tv_filter));
	}

	private void setDrawSelect(TextView text) {
		// Open state: a drop_up arrow with the list_blue colour.
		Drawable drawable = res.getDrawable(R.drawable.drop_up);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		text.setCompoundDrawables(null, null, drawable, null);
		text.setTextColor(res.getColor(R.color.list_blue));
	}

	/**
	 * 设置POP的状态
	 */
	private void setPopState() {
		// Showing only when the pop-up is hidden avoids a second show and a second restyle of the
		// header.
		if (!mPopwindow.isShowing()) {
			setDrawSelect(tv_route);
			mPopwindow.showAsDropDown(lay_div);
		}
	}

	private void setLeftPop() {
		if (!mPopRegion.isShowing()) {
			setDrawSelect(tv_region);
			mPopRegion.showAsDropDown(lay_div);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.view_transparent:
			mPopwindow.dismiss();
			break;
		case R.id.btn_back:
			getActivity().finish();
			break;
		case R.id.layout_region:
			// If the route pop-up is open, the first tap on the region header only closes it, and
			// a second tap opens the region picker. A tap while the region picker is open closes
			// it.
			if (mPopwindow.isShowing()) {
				closePop(mPopwindow, tv_route);
			} else if (mPopRegion.isShowing()) {
				mPopRegion.dismiss();
			} else {
				setLeftPop();
			}
			break;
		case R.id.layout_route:
			// This mirrors the region header: an open region picker is closed first, and the route
			// list opens on the next tap.
			if (mPopRegion.isShowing()) {
				closePop(mPopRegion, tv_region);
			} else if (mPopwindow.isShowing()) {
				mPopwindow.dismiss();
			} else {
				setPopState();
			}
			break;

		default:
			break;
		}
	}

	private void attentionAcess(final String attentiontype,
			final String userid) {

		// The caller has already switched the row's label and collected flag, so this response
		// only shows a toast.
		MyRequest request = new MyRequest() {

			@Override
			public String getUrl() {

				return "https://www.freight-hub.example/mobile/index.php?route=collect";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				if (response.isSuccess()) {
					// Example: "add" shows "关注成功！", and any other type, such as "delete", shows
					// "取消关注成功！".
					if (attentiontype.equals("add")) {
						MyToast.showShort(getActivity(), "关注成功！");
					} else {
						MyToast.showShort(getActivity(), "取消关注成功！");
					}

				} else {
					MyToast.showShort(getActivity(), response.message
							.toString());

				}

			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().Attention(params,
				DataManager.getUser().userssid, attentiontype, userid);
		request.execute(params, this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.xListView:
			Intent intent = new Intent();
			// XListView positions are one ahead of forwardData indices, hence position - 1.
			intent.putExtra("quotaInfo", forwardData.get(position - 1));
			intent.setClass(getActivity(), CompanyDetailsActiivty.class);
			startActivity(intent);
			break;

		case R.id.point_listview:
			// A first-level pick only resets page when it is row 0. Other rows just load sub-areas
			// without querying the list.
			setData(position);
			break;
		case R.id.point_listview2:
			page = 1;
			setSubData(position);
			break;
		case R.id.list_route_pop:
			page = 1;
			setRouteData(position);
			break;
		default:
			break;
		}

	}

	private void setRouteData(int position) {
		areaId = null;
		// Example: row 0 clears the route filter, and row 3 filters by routeData.get(2).catname.
		routeName = position == 0 ? null : routeData.get(position - 1).catname;
		request();

		mPopwindow.dismiss();

	}

	private void setSubData(int position) {
		routeName = null;
		// subId runs parallel to the second column's rows, so the tapped row maps straight to its
		// area id.
		areaId = String.valueOf(subId.get(position));
		request();
		mPopRegion.dismiss();
	}

	private void setData(int position) {
		// Row 0 clears both filters, reloads and closes the picker. Any other row keeps the picker
		// open and fills the second column.
		if (position == 0) {
			page = 1;
			routeName = areaId = null;
			request();
			mPopRegion.dismiss();
		} else {
			// Stored in a field because the response handler below runs later and reads it to pick
			// the prepended entry.
			firstPositon = position;
			subList.clear();
			subId.clear();
			adapter1.setSelecteItem(position);
			adapter1.notifyDataSetChanged();

			MyRequest request = new MyRequest() {

				@Override
				public String getUrl() {

					return "http://www.freight-hub.example/mobile/index.php?route=company_search";
				}

				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					return QueryAreaResponse.class;
				}

				@Override
				public void onRespond(MyResponse response) {
					QueryAreaResponse r = (QueryAreaResponse) response;
					if (r.isSuccess()) {
						Log.e("地区", "r.data:" + r.datas);
						subList.clear();
						subId.clear();
						// For first-level rows 1–4 and 32–35, one entry carrying the row's own
						// number as its id goes before the returned children. Other rows get only
						// the children.
						switch (firstPositon) {
						case 1:
							subList.add("北京市");
							subId.add(1);
							break;
						case 2:
							subList.add("上海市");
							subId.add(2);
							break;
						case 3:
							subList.add("天津市");
							subId.add(3);
							break;
						case 4:
							subList.add("重庆市");
							subId.add(4);
							break;
						case 32:
							subList.add("台湾");
							subId.add(32);
							break;
						case 33:
							subList.add("香港");
							subId.add(33);
							break;
						case 34:
							subList.add("澳门");
							subId.add(34);
							break;
						case 35:
							subList.add("国外");
							subId.add(35);
							break;

						default:
							break;
						}
						ArrayList<QueryAreaData> datas = r.datas;
						for (int i = 0; i < datas.size(); i++) {
							QueryAreaData data = datas.get(i);
							String areaname = data.areaname;
							int areaid = data.areaid;
							subId.add(areaid);
							subList.add(areaname);

						}
						if (firstPositon != 0) {
							// A new adapter is set on every response instead of notifying an
							// existing one, so the column always shows the latest subList.
							adapter2 = new MyPointAdapter2(subList,
									getActivity());
							point_listview2.setAdapter(adapter2);
						}

					} else {
						Log.e("失败结果", r.message.toString());

					}
				}
			};

			HashMap<String, String> params = new HashMap<String, String>();
			// The tapped first-level row position is sent as the parent for the sub-area query.
			RequestParameters.getInstance().QueryArea(params,
					String.valueOf(position));
			request.execute(params, this);

		}

	}

	private class MyBroastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 under whichever filter is current, so follow changes made elsewhere
			// show up here.
			if (intent.getAction().equals("attentionchange")) {
				if (dialog != null) {
					dialog.show();
				}
				page = 1;
				request();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// register only once; the receiver is released in onDestroy
		if (mReciver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("attentionchange");
			mReciver = new MyBroastReciver();
			getActivity().registerReceiver(mReciver, intentFilter);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReciver);
	};

	/**
	 * Caches one row's child views, stored in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView txt_truename, txt_company_name, txt_hpl;
		Button btn_call, btn_cancel_attention;
		CircleImageView img_avator;
		ImageView auth_company, auth_name;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh keeps the current filter and only restarts from page 1.
		page = 1;
		request();
	}

	private void request() {
		// Route filter first, then area, else the default list for the logged-in user's session
		// id.
		if (routeName != null) {
			access.byRouteAccess(routeName, page);
		} else if (areaId != null) {
			access.byRegionAccess(areaId, page);
		} else {
			access.getForwardAccess(DataManager.getUser().userssid, page);
		}
	}

	public void stopRefreshOrLoad() {
		// Both are stopped because callers don't track which gesture started the request.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, and the onFail handler lowers it back if the
		// request fails.
		page++;
		request();
	}

	// 物流公司adapter
	class ForwardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return forwardData == null ? 0 : forwardData.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated only when no recycled one is passed in; otherwise its holder is
			// reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_my_forwarding_item_layout, null);
				holder.txt_truename = (TextView) convertView
						.findViewById(R.id.txt_truename);
				holder.txt_company_name = (TextView) convertView
						.findViewById(R.id.txt_company_name);
				holder.txt_hpl = (TextView) convertView
						.findViewById(R.id.txt_hpl);
				holder.btn_call = (Button) convertView
						.findViewById(R.id.btn_call);
				holder.btn_cancel_attention = (Button) convertView
						.findViewById(R.id.btn_cancel_attention);
				holder.img_avator = (CircleImageView) convertView
						.findViewById(R.id.img_avator);
				holder.auth_company = (ImageView) convertView
						.findViewById(R.id.img_auth_company);
				holder.auth_name = (ImageView) convertView
						.findViewById(R.id.img_auth_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_truename.setText(forwardData.get(position).truename);
			holder.txt_hpl.setText(forwardData.get(position).haopl);
			holder.txt_company_name.setText(forwardData.get(position).company);
			// The two flags work in opposite senses: company verification shows the unverified
			// icon only for "0", while name verification shows the verified icon only for "1".
			if (forwardData.get(position).vcompany2.equals("0")) {
				holder.auth_company.setImageResource(R.drawable.authenticate_02not);
			} else {
				holder.auth_company.setImageResource(R.drawable.authenticate_02);
			}
			if (forwardData.get(position).vtruename.equals("1")) {
				holder.auth_name.setImageResource(R.drawable.authenticate);
			} else {
				holder.auth_name.setImageResource(R.drawable.authenticatenot);
			}

			// An empty thumb string gets the placeholder avatar instead of an image load.
			if (forwardData.get(position).thumb.equals("")) {
				holder.img_avator.setImageResource(R.drawable.user_avator_empty);
			} else {
				ImageLoader.getInstance().displayImage(
						forwardData.get(position).thumb, holder.img_avator);
			}
			// The click listeners below are replaced on every bind, so a recycled row always acts
			// on the position it currently shows.
			final int curPos = position;

			if (forwardData.get(position).collected == 1) {
				holder.btn_cancel_attention.setText("取消关注");
			} else {
				holder.btn_cancel_attention.setText("关注");
			}

			final Button attention = holder.btn_cancel_attention;
			attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle goes by the button's current label. The label and the collected
					// flag are switched together so that a rebind shows the same state.
					if (attention.getText().toString().equals("取消关注")) {
						attention.setText("关注");
						forwardData.get(curPos).collected = 0;
						attentionAcess("delete",
								forwardData.get(curPos).userid);
					} else {
						attention.setText("取消关注");
						forwardData.get(curPos).collected = 1;
						attentionAcess("add", forwardData.get(curPos).userid);
					}
				}
			});

			holder.btn_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Dials the telephone number of the row's company.
					PhoneUitls.getInstance().takecall(
							forwardData.get(curPos).telephone, getActivity());
				}
			});

			return convertView;
		}

	}

}
