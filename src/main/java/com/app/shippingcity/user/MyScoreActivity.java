/*
 * Shows the user's available points and a paged list of point records. Pulling down refreshes the
 * list and pulling up loads more. page holds the page to ask for: onRefresh resets it to 1,
 * onLoadMore advances it, and request sends it with a page size of 10. Each answer either replaces
 * the list (page 1) or appends to it, and the title bar's right button opens the points rules.
 */
package com.app.shippingcity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.user.data.ScoreRecordData;
import com.app.shippingcity.user.data.ScoreRecordResponse;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.widget.MyToast;
import com.app.shippingcity.widget.xlist.XListView;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 我的积分：可用积分与积分记录（分页）
 */
public class MyScoreActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final int PAGE_SIZE = 10;
	private XListView mListView;
	private TextView tv_total_credit;
	private View liner_no_record;
	private ArrayList<ScoreRecordData> datas = new ArrayList<ScoreRecordData>();
	private ScoreAdapter adapter = new ScoreAdapter();
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score_layout);
		setTitlebar("我的积分", "积分规则");
		findViewById(R.id.btnTitlebarRight).setOnClickListener(this);
		tv_total_credit = (TextView) findViewById(R.id.tv_total_credit);
		liner_no_record = findViewById(R.id.liner_no_record);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until an answer shows there is more than one page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		if (DataManager.getUser() == null) {
			startActivity(new Intent(this, LoginActiviy.class));
			finish();
			return;
		}
		request();
	}

	private void request() {
		MyRequest request = new MyRequest() {

			@Override
			public String getUrl() {
				return "https://www.cargo-hub.example/mobile/index.php?route=credit";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return ScoreRecordResponse.class;
			}

			@Override
			public void onRespond(MyResponse response) {
				ScoreRecordResponse r = (ScoreRecordResponse) response;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// A failed load-more steps page back, so the next pull asks for the same page
				// again; on page 1 there is nothing to undo.
				if (!r.isSuccess()) {
					if (page > 1) {
						page--;
					}
					if (r.message != null) {
						MyToast.showShort(MyScoreActivity.this, r.message);
					}
					return;
				}
				tv_total_credit.setText(String.valueOf(r.totalCredit));
				// Page 1 replaces the list, so a refresh drops the records loaded before.
				if (page == 1) {
					datas.clear();
				}
				if (r.datas != null) {
					datas.addAll(r.datas);
				}
				mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
				// More pages remain only while page is below totalPages: on page 3 of 3, pull-up
				// loading turns off.
				mListView.setPullLoadEnable(page < r.totalPages);
				adapter.notifyDataSetChanged();
				// The empty view shows when no records are left after the update.
				liner_no_record.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().scroeRecord(params, DataManager.getUser().userssid, page, PAGE_SIZE);
		request.execute(params, this);
	}

	@Override
	public void onRefresh() {
		page = 1;
		request();
	}

	@Override
	public void onLoadMore() {
		page++;
		request();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnTitlebarRight) {
			startActivity(new Intent(this, MyScoreRuleActivity.class));
		}
	}

	class ScoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; each call rewrites both texts, so a reused row shows its new
			// record.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_score_record_item_layout, null);
			}
			ScoreRecordData data = datas.get(position);
			((TextView) convertView.findViewById(R.id.txt_reason)).setText(data.reason);
			((TextView) convertView.findViewById(R.id.txt_amount)).setText(data.amount);
			return convertView;
		}
	}
}
