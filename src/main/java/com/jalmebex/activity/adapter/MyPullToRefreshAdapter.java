/*
 * Drives a pull-to-refresh list of paged server data. initListView attaches the footer, empty view
 * and listeners, then setUiState starts the first load. A pull-down reloads page 1 and reaching
 * the last row asks for page mPage + 1. Each load goes through onDowloadData, which builds a
 * request from the subclass hooks with the page number under the subclass key. The reply reaches
 * onDispatchMessage, which reads the page back and passes the parsed rows to refreshData, which
 * keeps mDataList and mPage in step and picks the next state.
 */
package com.jalmebex.activity.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.shippingcity.myapp_lib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;
import com.jalmebex.manager.MyLibCons;
import com.jalmebex.utils.Mylog;
import com.jalmebex.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带有下拉刷新的Adapter
 */
public abstract class MyPullToRefreshAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * 初始状态，没有数据时开始加载第1页
	 */
	public static final int STATE_INIT = 0;
	/**
	 * 没有数据(显示无数据图像)
	 */
	public static final int STATE_NO_DATA = 1;
	/**
	 * 有更多数据(底部显示还有更多)
	 */
	public static final int STATE_HAVE_MORE = 2;
	/**
	 * 不存在更多数据(底部显示没有更多)
	 */
	public static final int STATE_NOT_ANYMORE = 3;
	/**
	 * 正在刷新数据
	 */
	public static final int STATE_REFRESHING = 4;
	
	/**
	 * 无网络(显示网络断开图像，点击重试)
	 */
	public static final int STATE_NET_BROKEN = 5;
	
	/**
	 * This is the page size: a non-empty page with fewer rows than this marks the end of the data.
	 */
	public static final int LIMIT = 20;
	
	/**
	 * "更多确实数据"
	 */
	public static final int FOOTER_HAVE_MORE = 1;
	/**
	 * "更多没有数据"
	 */
	public static final int FOOTER_NO_MORE = 2;
	/**
	 * "隐藏"
	 */
	public static final int FOOTER_GONE = 3;
	
	/**
	 * 当前页，起始值为０
	 */
	private int mPage = 0;
	
	/**
	 * 当前界面状态
	 */
	private int mState = STATE_INIT;
	
	// 返回界面的内容将会保存在mDataList列表中
	private ArrayList<BaseData> mDataList = new ArrayList<BaseData>();

	/**
	 * setUiState, onDowloadData and the request callback all use this view, so initListView must
	 * be called before any load or state change.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private TextView mLoadMoreTv;//FOOTER上面的提示文字
	private View mLoadMorePg;//FOOTER菊花

	// 当没有数据时的界面状态
	private View mEmptyRefreshView;//进度条
	private ImageButton mEmptyImgBtn;//图像按钮
	
	/**
	 * 必须调用初始化
	 */
	public void initListView(PullToRefreshListView pullToRefreshListView) {
		// A null view leaves the adapter unattached and all its widget fields null.
		if (pullToRefreshListView != null) {

			mPullToRefreshListView = pullToRefreshListView;
			ListView lv = mPullToRefreshListView.getRefreshableView();

			LayoutInflater inflater = LayoutInflater.from(mPullToRefreshListView.getContext());
			View footView = inflater.inflate(
					R.layout.pull_to_refresh_footer , null);
			
			mLoadMoreTv = (TextView)footView.findViewById(R.id.tvFooter);
			mLoadMorePg = footView.findViewById(R.id.pbLoadMore);
			
			// The footer is added as not selectable, so taps on it are not reported as item
			// clicks.
			lv.addFooterView(footView, null, false);
			
			mPullToRefreshListView.setAdapter(this);
			mPullToRefreshListView.setOnRefreshListener(this);
			mPullToRefreshListView.setOnItemClickListener(this);
			mPullToRefreshListView.setOnLastItemVisibleListener(this);
			
			//ListView条目为"空"的界面
			View emptyView = inflater.inflate(R.layout.pull_to_refresh_empty , null);			
			mEmptyImgBtn = (ImageButton)emptyView.findViewById(R.id.imageButton1);
			mEmptyRefreshView = emptyView.findViewById(R.id.progressBar1);
			mPullToRefreshListView.setEmptyView(emptyView);
			
			// On first attach this starts the initial load; if the adapter has already left
			// STATE_INIT, it shows the network-broken view with a retry button instead.
			if (mState == STATE_INIT) {
				setUiState(STATE_INIT);
			} else {
				setUiState(STATE_NET_BROKEN);
			}
		}
	}
	
	/**
	 * 成功更新数据返回true；否则返回false
	 * 刷新列表数据，list中的内容填入到mDataList中，然后判状态机（mPage，本地数据长度）
	 * 一旦调用可能导致三个状态[STATE_NO_DATA,STATE_HAVE_MORE,STATE_NOT_ANYMORE]中的状态
	 */
	public boolean refreshData(ArrayList<? extends BaseData> list, int page) {//这里的返回值的意思相当于操作成功返回true，如果没有更新数据同样是操作失败那还是返回false
		boolean result = false;
		
		// For example, an empty page 1 clears old rows and shows the no-data image, while an empty
		// page 3 with rows on screen only switches the footer to no more.
		if (list == null || list.size() == 0) {
			if (1 == page) {
				// 第1页为空时清空旧数据
				mDataList.clear();
				notifyDataSetChanged();
			}
			if (mDataList.size() == 0) {
				setUiState(STATE_NO_DATA);

				if (1 != page) {
					// 获取到空数据给提示
					MyToast.show("" + page + "");
				}
			} else {//如果接受的数据是"空"并且本地已有数据，说明没有更多了
				setUiState(STATE_NOT_ANYMORE);
			}

		} else {

			// 更新状态机，每页LIMIT条，不足一页说明没有更多了
			if (list.size() < LIMIT) {
				// The state is set before the page check, so even a rejected page updates the
				// footer: 20 rows give HAVE_MORE, 12 rows give NOT_ANYMORE.
				setUiState(STATE_NOT_ANYMORE);
			} else {
				setUiState(STATE_HAVE_MORE);
			}

			// 只接受第1页或紧接当前页的下一页
			if (1 == page || page == mPage + 1) {
				if (1 == page) {
					// 请求第1页时清空旧数据
					mDataList.clear();
				}
				mDataList.addAll(list);
				notifyDataSetChanged();

				// mPage moves only here, after the rows are stored, so a lost reply lets the next
				// scroll ask for the same page again.
				mPage = page;
				result = true;
			} else {
				// This branch is reached for pages that are neither 1 nor mPage + 1: with mPage 2,
				// a repeated page 2 or a page 4 is only logged.
				Log.e("", "" + page + "");
			}
		}
		
		return result;
	}
	
	/**
	 * 下载第pageIndex页的数据
	 * @param pageIndex
	 */
	private void onDowloadData(final int pageIndex) {
		// 是否有网络
		if (NetUtil.isConnnected()) {
			// 获取网络资源
			BaseRequest request = onGetRequest();
			if (request != null) {
				String keyPage = onGetPageParameterKey();
				//检查当前key的有效性
				if(TextUtils.isEmpty(keyPage)){
					// Without a page key, no request is sent.
					Mylog.show("");
				}else{
					//创建参数列表
					HashMap<String,String> paramsMap = new HashMap<String, String>();
					//添加页码参数
					paramsMap.put(keyPage, String.valueOf(pageIndex));
					// Subclass parameters go in after the page entry, so a subclass may overwrite
					// it.
					onSetRequestParams(paramsMap);
					IRequestAgent requestAgent = onGetRequestManager();
					request.execute(paramsMap, requestAgent);
				}
			}

		} else {
			// 网络断掉了
			if (mPullToRefreshListView.isRefreshing()) {
				// No reply will come to end the pull animation while offline, so it is ended here.
				mPullToRefreshListView.onRefreshComplete();
			}
			// Rows already shown stay; only an empty list switches to the network-broken view.
			if (mDataList.size() == 0) {
				setUiState(STATE_NET_BROKEN);
			}
		}
	}
	
	/**
	 * 返回具体项目的网络请求指令
	 */
	public BaseRequest onGetRequest() {
		BaseRequest request = new BaseRequest() {

			@Override
			public void onDispatchMessage(Object object) {
				// The indicator stops before the status check, so it ends on success and on
				// failure alike.
				if (mPullToRefreshListView.isRefreshing()) {
					mPullToRefreshListView.onRefreshComplete();
				}

				BaseResponse serverResponse = (BaseResponse) object;
				//解析当前的页码
				HashMap<String, String> mapParams = serverResponse.getRequestParams();
				// The page is read back from the request parameters under the same key used to
				// send it, and Integer.parseInt needs it to be a decimal number.
				String pageString = mapParams.get(onGetPageParameterKey());
				int page = Integer.parseInt(pageString);
				
				if (serverResponse.getState() == MyLibCons.STATUS_SUCEESS) {
					ArrayList<BaseData> list = onRefreshData(serverResponse);
					
					refreshData(list, page);//mPage在此方法中更新(如果返回值为true的话)
				}
				else{
					MyToast.show(serverResponse.message);
					// A failed reply keeps the rows on screen and shows the broken view only when
					// there are none.
					if (mDataList.size() == 0) {
						setUiState(STATE_NET_BROKEN);
					}
				}
			}
			
			@Override
			public String getUrl() {
				String url = onGetUrl();
				if(url == null){
					Mylog.show("");
				}
				return url;
			}
			
			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				Class<? extends BaseResponse> responseClass = onGetResponseType();
				if(responseClass == null){
					Mylog.show("");
				}
				return responseClass;
			}
		};
		return request;
	}
	
	/**
	 * 在{@link #onDowloadData(int)}中用作页码参数的键，返回数据时也据此解析页码
	 * @return 页码在服务器中对应的键
	 */
	public abstract String onGetPageParameterKey();
	
	/**
	 * 返回执行请求的IRequestAgent
	 */
	public abstract IRequestAgent onGetRequestManager();
	
	/**
	 * 返回服务器响应的类型
	 */
	public abstract Class<? extends BaseResponse> onGetResponseType();
	
	/**
	 * 设置当前界面的请求参数，页码参数已放入，可直接覆盖
	 * @param paramsMap 请求参数里的所有的参数键值对
	 */
	public abstract void onSetRequestParams(HashMap<String, String> paramsMap);
	
	/**
	 * 具体的http url
	 */
	public abstract String onGetUrl();
	
	/**
	 * 处理当前页内的数据
	 * @param serverResponse 服务器返回请求数据
	 * @return 本类系统会"自行"保存到本类的List里
	 */
	public abstract ArrayList<BaseData> onRefreshData(BaseResponse serverResponse);
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 延时500毫秒后重新加载第1页
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {	
				onDowloadData(1);//第1页, mPage在第1页返回成功后才更新
			}
		}, 500);
		
	}

	/**
	 * Several triggers before a reply all ask for the same page; the first reply moves mPage and
	 * refreshData drops the later ones unless the page is 1.
	 */
	@Override
	public void onLastItemVisible() {
		//去获取下一页
		onDowloadData(mPage + 1);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * 设置界面状态
	 */
	public void setUiState(int state) {
		// mState is stored before the switch, so initListView can tell whether the first load has
		// already started.
		mState = state;
		// 根据状态机设置各种UI状态
		switch (state) {
		case STATE_INIT:

			// STATE_INIT acts only while the list is empty; with rows present it just records the
			// state.
			if (mDataList.size() == 0) {
				// 还没有任何数据
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				
				if (NetUtil.isConnnected()) {//显示加载图标并延时加载第1页
					mEmptyImgBtn.setVisibility(View.GONE);
					mEmptyRefreshView.setVisibility(View.VISIBLE);
					mPullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							onDowloadData(1);
						}
					}, 1000);	
				} else {
					// Offline, this recurses into STATE_NET_BROKEN, which overwrites mState.
					setUiState(STATE_NET_BROKEN);
				}
			}
			break;

		case STATE_NO_DATA:
			// 显示无数据图像，隐藏底部
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mEmptyRefreshView.setVisibility(View.GONE);
			mEmptyImgBtn.setImageResource(R.drawable.ic_no_data);
			// The no-data image takes no taps, so only a pull reloads.
			mEmptyImgBtn.setOnClickListener(null);
			mEmptyImgBtn.setVisibility(View.VISIBLE);
			
			// 更新footview
			setFooterView(FOOTER_GONE);

			break;

		case STATE_HAVE_MORE:
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// 更新footview
			setFooterView(FOOTER_HAVE_MORE);
			break;

		case STATE_NOT_ANYMORE:
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// 更新footview
			setFooterView(FOOTER_NO_MORE);
			break;

		case STATE_REFRESHING:
			mEmptyRefreshView.setVisibility(View.VISIBLE);
			if (NetUtil.isConnnected()) {
				mEmptyImgBtn.setImageResource(R.drawable.ic_refresh_nor);
			} else {
				mEmptyImgBtn.setImageResource(R.drawable.ic_net_work_broken);
			}
			mEmptyImgBtn.setVisibility(View.VISIBLE);
			// A tap loads page 1 at once and swaps the button for the progress bar.
			mEmptyImgBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDowloadData(1);
					mEmptyImgBtn.setVisibility(View.GONE);
					mEmptyRefreshView.setVisibility(View.VISIBLE);
				}
			});
			break;

		case STATE_NET_BROKEN:
			mEmptyImgBtn.setImageResource(R.drawable.ic_net_work_broken);
			mEmptyRefreshView.setVisibility(View.GONE);
			mEmptyImgBtn.setVisibility(View.VISIBLE);
			// A retry waits one second before loading page 1, with the progress bar showing in the
			// meantime.
			mEmptyImgBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 引导用户点击刷新
					Mylog.show("");

					// 更新UI状态
					mEmptyImgBtn.setVisibility(View.GONE);
					mEmptyRefreshView.setVisibility(View.VISIBLE);

					// 数据更新和状态反馈
					mEmptyRefreshView.postDelayed(new Runnable() {

						@Override
						public void run() {
							onDowloadData(1);
						}
					}, 1000);
				}
			});
			break;
		}
	}

	/**
	 * FOOTER_HAVE_MORE shows the text and spinner, FOOTER_NO_MORE the text only, and FOOTER_GONE
	 * neither; any other value changes nothing.
	 */
	private void setFooterView(int style) {

		switch (style) {
		case FOOTER_HAVE_MORE:
			// 显示：还有更多
			mLoadMoreTv.setText("正在加载更多…");
			mLoadMoreTv.setVisibility(View.VISIBLE);
			mLoadMorePg.setVisibility(View.VISIBLE);
			break;
		case FOOTER_NO_MORE:
			// 显示：已经到底了，没有更多了
			mLoadMoreTv.setText("没有更多了");
			mLoadMoreTv.setVisibility(View.VISIBLE);
			mLoadMorePg.setVisibility(View.GONE);
			break;

		case FOOTER_GONE:
			mLoadMoreTv.setVisibility(View.GONE);
			mLoadMorePg.setVisibility(View.GONE);
			break;
		}
	}
}
