/*
 * Lists the forwarders the logged-in user follows, one page at a time, with pull-to-refresh and
 * load-more. The refresh and load-more callbacks change page and call request. request reuses the
 * attentAcess request built by getData, whose response fills sourceData and passes it to
 * onLoadComplete. onLoadComplete replaces or extends datas, decides whether load-more stays
 * enabled and refreshes the adapter. Each row's follow button calls attentionAcess, and a
 * successful change runs getData again. An "attentionchange" broadcast reloads the first page. The
 * progress dialog is shown for a first load or a follow change and dismissed when a response
 * arrives.
 */
package com.app.shippingcity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shippingcity.MainActivity;
import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.forwarding.CompanyDetailsActiivty;
import com.app.shippingcity.forwarding.data.DefaultForwardData;
import com.app.shippingcity.forwarding.data.DefaultForwardResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.widget.CircleImageView;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.app.shippingcity.widget.xlist.XListView;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyAttentionActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;
	/**
	 * Rows shown by the adapter; keeps growing across pages until a page-1 load clears it.
	 */
	private ArrayList<DefaultForwardData> datas;
	/**
	 * Holds one response's items; cleared for each response and then copied into datas.
	 */
	private ArrayList<DefaultForwardData> sourceData = new ArrayList<DefaultForwardData>();
	private ForwardAdapter palletAdapter;
	/**
	 * Built by getData and reused by request, so getData must run first; initView does that.
	 */
	private MyRequest attentAcess;
	/**
	 * Page index starting at 1; onRefresh and the broadcast reset it, and onLoadMore increments
	 * it.
	 */
	private int page = 1;
	private CustomProgressDialog dialog;
	private MyBroastReciver mReciver;
	private LinearLayout lienr_no_forward;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention_layout);
		initView();
		dialog =new CustomProgressDialog(this, "努力加载中...");
		dialog.show();
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor, "关注的货代", TITLEBAR_HIDE_VIEW);
		lienr_no_forward = (LinearLayout) findViewById(R.id.liner_no_quotate);
		datas = new ArrayList<DefaultForwardData>();
		palletAdapter = new ForwardAdapter();
		mListView = (XListView) findViewById(R.id.xListView);

		// Load-more stays off until onLoadComplete compares page with the server's total page
		// count.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(palletAdapter);
		getData();
		findViewById(R.id.add_forwards).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes any MainActivity still running, opens a new one on tab 3, then leaves
				// this screen.
				if(MainActivity.instance!=null){
					MainActivity.instance.finish();
				}
				Intent intent = new Intent(MyAttentionActivity.this, MainActivity.class);
				intent.putExtra("tabID", 3);
				startActivity(intent);
				finish();
			}
		});

	}

	private void getData() {
		attentAcess = new MyRequest() {
			@Override
			public String getUrl() {
				return "https://www.cargoportal.example/mobile/index.php?route=company_search";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return DefaultForwardResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				DefaultForwardResponse r = (DefaultForwardResponse) response;
				if (r.isSuccess()) {
					dialog.stopAndDismiss();
					// Clearing first keeps items from the previous response out of this page.
					sourceData.clear();
					ArrayList<DefaultForwardData> datas = r.datas;
					for (int i = 0; i < datas.size(); i++) {
						DefaultForwardData palletData = datas.get(i);
						sourceData.add(palletData);
					}
					onLoadComplete(r.totalPages, sourceData);
				} else {
					dialog.stopAndDismiss();
					// On failure the pull indicators stop and datas keeps its current rows.
					stopRefreshOrLoad();
					MyToast.showShort(MyAttentionActivity.this,
							r.message.toString());
				}

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// Requests the current page for the stored user's userssid.
		RequestParameters.getInstance().MyAttention(params, DataManager.getUser().userssid,page);
		attentAcess.execute(params, this);
	}

	public void stopRefreshOrLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void onLoadComplete(long totalPage,
			ArrayList<DefaultForwardData> newDatas) {
		if (datas == null) {
			throw new NullPointerException("DataSource must be not null");
		}
		stopRefreshOrLoad();
		// Page 1 replaces the list and later pages append. For example, with 3 total pages, page 2
		// appends and leaves load-more on.
		if (page == 1) {
			datas.clear();
		}
		if (newDatas != null && !newDatas.isEmpty()) {
			datas.addAll(newDatas);
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		mListView.setRefreshTime(df.format(new Date()));

		// Load-more turns off once page reaches the total; on page 3 of 3, 3 >= 3 disables it.
		if (datas == null || page >= totalPage) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		palletAdapter.notifyDataSetChanged();
		// Shows the empty-list panel only when no rows remain after the merge.
		if (datas.size() == 0) {
			lienr_no_forward.setVisibility(View.VISIBLE);
		} else {
			lienr_no_forward.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Subtracts one from the position so that row 0 of datas maps to list position 1.
		intent.putExtra("quotaInfo", datas.get(position-1));
		intent.setClass(this, CompanyDetailsActiivty.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		request();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只注册一次，onDestroy 中注销
		if (mReciver == null) {
			IntentFilter intentFilter=new IntentFilter();
	        intentFilter.addAction("attentionchange");
	        mReciver=new MyBroastReciver();
	        registerReceiver(mReciver, intentFilter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReciver);
	}
	
	private class MyBroastReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the dialog and reloads from page 1.
            if(intent.getAction().equals("attentionchange")){
                dialog.show();
                page = 1;
                request();
            }
        }       
    }
	
	
	/**
	 * Sends with the attentAcess built in getData, so responses take the same onLoadComplete path.
	 */
	private void request(){
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().MyAttention(params, DataManager.getUser().userssid ,page);
		attentAcess.execute(params, this);
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the request, so onLoadComplete appends the result.
		page++;
		request();
	}

	/**
	 * Sends "add" or "delete" for the forwarder's userid. Success refetches through getData at the
	 * current page value; failure dismisses the dialog and shows the server message.
	 */
	private void attentionAcess(String attentiontype, String id) {
		dialog.show();
		MyRequest request = new MyRequest() {
			@Override
			public String getUrl() {
				return "https://www.cargoportal.example/mobile/index.php?route=collect";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				if (response.isSuccess()) {
					getData();
				} else {
					dialog.stopAndDismiss();
					MyToast.showShort(MyAttentionActivity.this,
							response.message.toString());
				}

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		
		RequestParameters.getInstance().Attention(params,DataManager.getUser().userssid, attentiontype, id);
		request.execute(params, this);
	}

	class ForwardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows datas directly.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; onItemClick reads datas itself instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates the row and caches its views in a ViewHolder once; recycled rows reuse that
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate( R.layout.list_my_forwarding_item_layout, null);
				holder.txt_truename = (TextView) convertView.findViewById(R.id.txt_truename);
				holder.txt_company_name = (TextView) convertView.findViewById(R.id.txt_company_name);
				holder.txt_hpl = (TextView) convertView.findViewById(R.id.txt_hpl);
				holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
				holder.btn_cancel_attention = (Button) convertView.findViewById(R.id.btn_cancel_attention);
				holder.img_avator = (CircleImageView) convertView.findViewById(R.id.img_avator);
				holder.auth_company = (ImageView) convertView.findViewById(R.id.img_auth_company);
				holder.auth_name = (ImageView) convertView.findViewById(R.id.img_auth_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_truename.setText(datas.get(position).truename);
			holder.txt_hpl.setText(datas.get(position).haopl);
			holder.txt_company_name.setText(datas.get(position).company);
			// Company verification counts as absent only for "0", but name verification counts as
			// present only for "1".
			if(datas.get(position).vcompany.equals("0")){
				holder.auth_company.setImageResource(R.drawable.authenticate_02not);
			}else{
				holder.auth_company.setImageResource(R.drawable.authenticate_02);
			}
			if(datas.get(position).vtruename.equals("1")){
				holder.auth_name.setImageResource(R.drawable.authenticate);
			}else{
				holder.auth_name.setImageResource(R.drawable.authenticatenot);
			}
			// An empty thumb URL shows the placeholder avatar instead of loading an image.
			if(datas.get(position).thumb.equals("")){
				holder.img_avator.setImageResource(R.drawable.user_avator_empty);
			}else{
				ImageLoader.getInstance().displayImage(datas.get(position).thumb,
						holder.img_avator);
			}
			final int curPos = position;
			// collected equal to 1 means already followed, so the button offers to unfollow.
			if(datas.get(position).collected==1){
				holder.btn_cancel_attention.setText("取消关注");
			}else{
				holder.btn_cancel_attention.setText("关注");
			}
			holder.btn_cancel_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads collected when clicked, so the action matches the row's data at click
					// time.
					attentionAcess(datas.get(curPos).collected == 1 ? "delete" : "add", datas.get(curPos).userid);
				}
			});
			holder.btn_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PhoneUitls.getInstance().takecall(datas.get(curPos).telephone, MyAttentionActivity.this);
				}
			});
			return convertView;
		}

	}

	/**
	 * Keeps one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		Button btn_call, btn_cancel_attention;
		TextView txt_truename, txt_company_name, txt_hpl;
		CircleImageView img_avator;
		ImageView auth_company, auth_name;
	}
}
