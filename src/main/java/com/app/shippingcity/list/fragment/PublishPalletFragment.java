/*
 * Builds a form for publishing a shipment: a transport mode picked from a full-screen popup, a
 * start and end place, a date range, a quotation deadline and a box type from a radio group. Port
 * suggestions for the two auto-complete fields come from a cache or, when none is cached, from a
 * network request whose result is added to the adapter and cached for a day. The main form and the
 * popup both send their clicks to the one onClick, and the chosen mode decides which pair of place
 * fields is shown and which radio options are offered. nextStep checks the fields against their
 * placeholder texts, packs them into a PublishPalletData, and opens one of two activities
 * depending on the box type.
 */
package com.app.shippingcity.list.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.shippingcity.AddPalletActivity;
import com.app.shippingcity.AddStuffingBoxActivity;
import com.app.shippingcity.SelectCommonActivity;
import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.publishpallet.data.GetPortsResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.ACache;
import com.app.shippingcity.utils.TimeChangeUtils;
import com.app.shippingcity.widget.DatePickerView;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;


public class PublishPalletFragment extends BaseFragment {
	private View mView;
	private TextView tv_trans_type;
	private EditText tv_start_port_land;
	private EditText tv_end_port_land;
	private AutoCompleteTextView tv_start_port;
	private AutoCompleteTextView tv_end_port;
	/**
	 * initView may replace these lists with cached ones before the adapters are built, so each
	 * adapter wraps whichever list is current at that moment.
	 */
	private List<String> startports = new ArrayList<String>();
	private List<String> endports = new ArrayList<String>();
	private ArrayAdapter<String> startAdapter, endAdapter;
	private TextView txt_start_time;
	private TextView txt_end_time;
	private TextView txt_delined_time;
	private LinearLayout lienr_select_type;
	private PopupWindow mPopwindow;
	private LinearLayout mLayout;
	private RadioButton rButton1;
	private RadioButton btn_2;
	private RadioGroup radioGroup;
	private Resources res;
	private TextView txt_Shipping;
	private TextView txt_air;
	private TextView txt_land;
	private ImageView img_select1;
	private ImageView img_select2;
	private ImageView img_select3;
	private ACache mACache;
	/**
	 * Holds the text of the checked radio button, or null when nothing is checked; nextStep forces
	 * it to null for the "空运" mode.
	 */
	private String mType = null;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; onActivityCreated later reads the root back through getView.
		return inflater.inflate(R.layout.fragment_publish_pallet_layout,
				null);
	}

	/**
	 * initView runs before initPopwindows, and the popup it builds is what setText and
	 * selectTransport use later.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mView = getView();
		res = getResources();
		mACache=ACache.get(getActivity());
		initView();
		initPopwindows();
	}
	/**
	 * Fetches the port list for the start field; the handler adds it to startAdapter, which
	 * initView assigns further down in the same call that starts this request.
	 */
	private void requestStartPort(){
		MyRequest request = new MyRequest() {
			@Override
			public String getUrl() {
				return "http://api.portal.example/mobile/index.php?route=all_ports";
			}
			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return GetPortsResponse.class;
			}
			@Override
			public void onRespond(MyResponse response) {
				GetPortsResponse r=  (GetPortsResponse) response;
				if(r.isSuccess()){
					// Filtering again after addAll shows suggestions for text the user has already
					// typed.
					startAdapter.addAll(r.datas);
					startAdapter.getFilter().filter(tv_start_port.getText());
					// The lifetime is 60*60*24 = 86400, one day if counted in seconds; initView
					// reads this key back on the next load.
					mACache.put("startportsObject", r, 60*60*24);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// RequestParameters fills in the request parameters; the map starts empty here.
		RequestParameters.getInstance().getStartports(params);
		request.execute(params, this);
	}
	/**
	 * Same as requestStartPort, but it fills endAdapter and caches under its own key, so each list
	 * can miss the cache on its own.
	 */
	private void requestEndPort(){
		MyRequest request = new MyRequest() {
			@Override
			public String getUrl() {
				return "http://api.portal.example/mobile/index.php?route=all_ports";
			}
			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return GetPortsResponse.class;
			}
			@Override
			public void onRespond(MyResponse response) {
				GetPortsResponse r=  (GetPortsResponse) response;
				if(r.isSuccess()){
					 endAdapter.addAll(r.datas);
					 endAdapter.getFilter().filter(tv_end_port.getText());
					 mACache.put("endportsobject", r, 60*60*24);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		RequestParameters.getInstance().getEndports(params);
		request.execute(params, this);
	}
	/**
	 * The cache is checked before the adapters are created, so a cached list goes straight into
	 * the adapter constructor and no request is made for it.
	 */
	private void initView(){
		if(mACache.getAsObject("startportsObject") != null){
			GetPortsResponse startObject = (GetPortsResponse) mACache.getAsObject("startportsObject");
			if(startObject != null){
				startports = startObject.datas;
			}
		}else{
			requestStartPort();
		}
		if(mACache.getAsObject("endportsobject") != null){
			GetPortsResponse  endObject = (GetPortsResponse) mACache.getAsObject("endportsobject");
			if(endObject != null){
				endports = endObject.datas;
			}
		}else{
			requestEndPort();
		}

		mView.findViewById(R.id.btnNext).setOnClickListener(this);
		tv_start_port_land = (EditText) mView.findViewById(R.id.tv_start_port_land);
		tv_end_port_land = (EditText) mView.findViewById(R.id.tv_end_port_land);
		tv_start_port = (AutoCompleteTextView) mView.findViewById(R.id.tv_start_port);
		startAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.myautotext_list_item, R.id.tv_text,
				startports);
		tv_start_port.setAdapter(startAdapter);
		tv_end_port = (AutoCompleteTextView) mView.findViewById(R.id.tv_end_port);
		endAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.myautotext_list_item, R.id.tv_text,
				endports);
		tv_end_port.setAdapter(endAdapter);

		tv_trans_type = (TextView) mView.findViewById(R.id.tv_trans_type);
		mLayout=(LinearLayout) mView.findViewById(R.id.main_layout);
		rButton1=(RadioButton) mView.findViewById(R.id.btn_1);
		btn_2=(RadioButton) mView.findViewById(R.id.btn_2);
		radioGroup=(RadioGroup) mView.findViewById(R.id.rid_button);
		// checkedId is not used; the id is looked up again through the activity's views. After
		// clearCheck no button is checked, the lookup gives null and mType becomes null.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) getActivity().findViewById(radioButtonId);
				mType = rb == null ? null : rb.getText().toString();
			}
		});
		lienr_select_type = (LinearLayout) mView.findViewById(R.id.lienr_select_type);
		txt_start_time=(TextView) mView.findViewById(R.id.txt_start_time);
		txt_end_time=(TextView) mView.findViewById(R.id.txt_end_time);
		txt_delined_time=(TextView) mView.findViewById(R.id.txt_delined_time);
		txt_start_time.setOnClickListener(this);
		txt_delined_time.setOnClickListener(this);
		txt_end_time.setOnClickListener(this);
		mView.findViewById(R.id.btn_back).setOnClickListener(this);
		mView.findViewById(R.id.liner_Transport).setOnClickListener(this);
		mView.findViewById(R.id.liner_common_layout).setOnClickListener(this);
	}
	/**
	 * The picker opens on today's date. DatePicker months start at 0, so month index 0 is written
	 * as "1", with no zero padding.
	 */
	private void setStartDate(final TextView text){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerView datePickerView = new DatePickerView(getActivity(), new DatePickerView.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				long stime = TimeChangeUtils.getInstance().getTimes(time);
				String curTime =TimeChangeUtils.getInstance().getCurTime();
				long ctime = TimeChangeUtils.getInstance().getTimes(curTime);

				// The choice is compared with today's time as parsed by TimeChangeUtils, so any
				// earlier day is refused and the field keeps its old text.
				if(stime < ctime){
					MyToast.showShort(getActivity(), "开始时间不能小于当前时间");
				}else{
					text.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			}
		}, year, month, day);
		datePickerView.myShow();
	}
	/**
	 * Fills the place fields from the first two entries of "routedata", choosing the land pair or
	 * the port pair by the current mode text; the request code is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null ){
			ArrayList<String> comRoute = data.getStringArrayListExtra("routedata");
			if(comRoute.size()>0){
				if(tv_trans_type.getText().toString().equals("陆运")){
					tv_start_port_land.setText(comRoute.get(0));
					tv_end_port_land.setText(comRoute.get(1));
				}else{
					tv_start_port.setText(comRoute.get(0));
					tv_end_port.setText(comRoute.get(1));
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().finish();
			break;
		case R.id.txt_start_time:
			setStartDate(txt_start_time);
			break;
		case R.id.txt_end_time:
			setEndDate(txt_end_time);
			break;
		case R.id.txt_cancel:
			cancelPop();
			break;
		case R.id.liner_Transport:
			selectTransport();
			break;
		// Mode code for SelectCommonActivity: "海运" gives "1", "陆运" gives "3", and anything else,
		// including "空运", gives "2".
		case R.id.liner_common_layout:
			Intent intent=new Intent();
			String type;
			if(tv_trans_type.getText().toString().equals("海运")){
				type = "1";
			}
			else if(tv_trans_type.getText().toString().equals("陆运")){
				type = "3";
			}
			else{
				type = "2";
			}
			intent.putExtra("type", type);
			intent.setClass(getActivity(),  SelectCommonActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.txt_delined_time:
			setDelineDate(txt_delined_time);
			break;
		case R.id.btnNext:
			nextStep();
			break;
		case R.id.activity_share_empty:
			cancelPop();
			break;
		// The popup cases below set the mode label, close the popup through setText, and change
		// which place fields and radio options are shown.
		case R.id.liner_shipping_layout:
			setText("海运");
			// Hides the first two fields (the land pair) and shows the auto-complete port pair.
			setDisplayState(tv_start_port_land, tv_end_port_land, tv_start_port, tv_end_port);
			rButton1.setVisibility(View.VISIBLE);
			lienr_select_type.setVisibility(View.VISIBLE);

			break;
		case R.id.liner_air_layout:
			setText("空运");
			setDisplayState(tv_start_port_land, tv_end_port_land, tv_start_port, tv_end_port);
			rButton1.setVisibility(View.VISIBLE);
			// The air mode shows both radio buttons but hides the box-type row, and nextStep
			// ignores the radio choice for it.
			btn_2.setText("散杂货");
			lienr_select_type.setVisibility(View.GONE);
			break;
		case R.id.liner_land_layout:
			setText("陆运");
			// Arguments are swapped compared with the sea and air cases, so the port fields are
			// hidden and the land fields shown.
			setDisplayState(tv_start_port, tv_end_port, tv_start_port_land, tv_end_port_land);
			// The check is cleared before rButton1 is hidden, so a hidden choice cannot stay
			// selected; the listener then sets mType to null.
			if (rButton1.isChecked()) {
				radioGroup.clearCheck();
			}
			rButton1.setVisibility(View.GONE);
			btn_2.setText("散　货");
			lienr_select_type.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Hides the first pair and shows the second; callers decide which pair is which.
	 * AutoCompleteTextView extends EditText, so either pair fits.
	 */
	private void setDisplayState(EditText start,EditText end,EditText start_land,EditText end_land){
		start.setVisibility(View.GONE);
		end.setVisibility(View.GONE);
		start_land.setVisibility(View.VISIBLE);
		end_land.setVisibility(View.VISIBLE);
	}
	/**
	 * Needs both travel dates set, detected by the fields still holding their placeholder texts
	 * "开始日期" and "结束日期".
	 */
	private void setDelineDate(final TextView txt){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if(txt_start_time.getText().toString().equals("开始日期")
				|| txt_end_time.getText().toString().equals("结束日期")){
			MyToast.showShort(getActivity(), "请先设置走运日期!");
		}else{
			DatePickerView datePickerView = new DatePickerView(getActivity(), new DatePickerView.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					long stime = TimeChangeUtils.getInstance().getTimes(txt_start_time.getText().toString());
					long detime = TimeChangeUtils.getInstance().getTimes(time);
					String curTime =TimeChangeUtils.getInstance().getCurTime();
					long ctime = TimeChangeUtils.getInstance().getTimes(curTime);
					// The deadline must be strictly before the start date and strictly after
					// today; a day equal to either is refused with the matching message.
					if(detime < stime){
						if(detime > ctime){
							txt.setText(year + "-" + (monthOfYear + 1) + "-"+ dayOfMonth);
						}else{
							MyToast.showShort(getActivity(), "报价截止日期不能小于当前日期");
						}
					}else{
						MyToast.showShort(getActivity(), "报价截止日期不能大于走运日期!");
					}
				}
			}, year, month, day);
			datePickerView.myShow();
		}
	}
	/**
	 * Only the start date must be set; an end date equal to the start date passes because only
	 * etime < stime is refused.
	 */
	private void setEndDate(final TextView txt) {
		if (txt_start_time.getText().toString().equals("开始日期")) {
			MyToast.showShort(getActivity(), "请先设置开始日期!");
		} else {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			DatePickerView datePickerView  = new DatePickerView(getActivity(), new DatePickerView.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					String time = year + "-" + (monthOfYear + 1) + "-"+ dayOfMonth;
					// The start date is read back from the field's own text, so this relies on the
					// "y-m-d" format that setStartDate writes.
					long stime = TimeChangeUtils.getInstance().getTimes(txt_start_time.getText().toString());
					long etime = TimeChangeUtils.getInstance().getTimes(time);
					if(etime < stime){
						MyToast.showShort(getActivity(), "结束日期不能小于开始日期");
					}else{
						txt.setText(year + "-" + (monthOfYear + 1) + "-"+ dayOfMonth);
					}
				}
			}, year, month, day);
			datePickerView.myShow();
		}
	}
	/**
	 * Checks run in order (places, then dates, then box type); the first failure shows a message
	 * and returns before any activity starts.
	 */
	private void nextStep(){
		String trans_type=tv_trans_type.getText().toString();
		String start_time=txt_start_time.getText().toString();
		String start_port_land=tv_start_port_land.getText().toString();
		String end_port_land=tv_end_port_land.getText().toString();
		String start_port=tv_start_port.getText().toString();
		String end_port=tv_end_port.getText().toString();
		String end_time=txt_end_time.getText().toString();
		String deline_time=txt_delined_time.getText().toString();
		String start ;
		String end ;
		ArrayList<PublishPalletData> palletdata = new ArrayList<PublishPalletData>();
		// Land mode reads the plain fields and the other modes read the auto-complete fields; an
		// empty string counts as missing, but whitespace does not.
		if(trans_type.equals("陆运")){
			if(start_port_land.equals("")){
				MyToast.showShort(getActivity(), "起始地不能为空！");
				return;
			}else if(end_port_land.equals("")){
				MyToast.showShort(getActivity(), "目的地不能为空！");
				return;
			}else{
				start = start_port_land;
				end = end_port_land;
			}
		}else{
			if(start_port.equals("")){
				MyToast.showShort(getActivity(), "起始港不能为空!");
				return;
			}else if(end_port.equals("")){
				MyToast.showShort(getActivity(), "目的港不能为空!");
				return;
			}else{
				start = start_port;
				end=end_port;
			}
		}
		// Unset dates still hold their placeholder text, so comparing with it is how an unset date
		// is found.
		if(start_time.equals("开始日期") || end_time.equals("结束日期")){
			MyToast.showShort(getActivity(), "请先输入走运日期!");
			return;
		}else if(deline_time.equals("报价截止日期")){
			MyToast.showShort(getActivity(), "请先输入报价截止日期!");
			return;
		}
		// Air mode clears mType so a selection left over from another mode is not sent on.
		if(trans_type.equals("空运")){
			mType = null;
		}else{
			if(mType == null ){
				MyToast.showShort(getActivity(), "请先选择箱型!");
				return;
			}
		}
	    // The data goes on as a one-element list under "publishinfor".
	    palletdata.add(new PublishPalletData(trans_type,start, end, start_time, end_time, deline_time, mType));
		Intent intent=new Intent();
		intent.putExtra("publishinfor", palletdata);
		// Must match the radio button's text exactly, including the full-width space; any other
		// value, null included, goes to AddStuffingBoxActivity.
		if("整　箱".equals(mType)){
			intent.setClass(getActivity(), AddPalletActivity.class);
		}else{
			intent.setClass(getActivity(), AddStuffingBoxActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Sets the mode label and closes the popup; mPopwindow must already exist, which
	 * initPopwindows ensures.
	 */
	private void setText(String str){
		tv_trans_type.setText(str);
		mPopwindow.dismiss();
	}
	private void cancelPop(){
		if(mPopwindow != null){
			mPopwindow.dismiss();
		}
	}
	/**
	 * The popup fills the screen; tapping its empty area or the cancel text closes it through
	 * cancelPop.
	 */
	private void initPopwindows(){
		View contentView=getActivity().getLayoutInflater().inflate(R.layout.pop_view_actionsheet, null);
		contentView.findViewById(R.id.activity_share_empty).setOnClickListener(this);
		contentView.findViewById(R.id.txt_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.liner_shipping_layout).setOnClickListener(this);
		contentView.findViewById(R.id.liner_air_layout).setOnClickListener(this);
		contentView.findViewById(R.id.liner_land_layout).setOnClickListener(this);
		txt_Shipping=(TextView) contentView.findViewById(R.id.txt_Shipping);
		txt_air=(TextView) contentView.findViewById(R.id.txt_air);
		txt_land=(TextView) contentView.findViewById(R.id.txt_land);
		img_select1=(ImageView) contentView.findViewById(R.id.img_gou1);
		img_select2=(ImageView) contentView.findViewById(R.id.img_gou2);
		img_select3=(ImageView) contentView.findViewById(R.id.img_gou3);
		mPopwindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

	}
	/**
	 * Shows the check mark of the first image and hides the other two with INVISIBLE, so the
	 * layout keeps their space.
	 */
	private void setwidget(ImageView img1,ImageView img2,ImageView img3){
		img1.setVisibility(View.VISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
	}
	/**
	 * Colours the first text as selected and the other two as normal; callers pass the current
	 * mode's text first.
	 */
	private void setTextColor(TextView text1,TextView text2,TextView text3){
		text1.setTextColor(res.getColor(R.color.trans_pop_blue));
		text2.setTextColor(res.getColor(R.color.pop_item_norm));
		text3.setTextColor(res.getColor(R.color.pop_item_norm));
	}
	/**
	 * Marks the current mode before showing the popup; if the label matches none of the three
	 * texts, the marks from the last time stay as they were.
	 */
	private void selectTransport(){
		String type=tv_trans_type.getText().toString();
		if(type.equals("海运")){
			setTextColor(txt_Shipping, txt_air, txt_land);
			setwidget(img_select1, img_select2, img_select3);
		}
		else if(type.equals("空运")){
			setTextColor(txt_air, txt_Shipping, txt_land);
			setwidget(img_select2, img_select1, img_select3);
		}
		else if(type.equals("陆运")){
			setTextColor(txt_land, txt_Shipping, txt_air);
			setwidget(img_select3, img_select1, img_select2);
		}
		mPopwindow.showAtLocation(mLayout, Gravity.TOP,0,0);
	}
}
