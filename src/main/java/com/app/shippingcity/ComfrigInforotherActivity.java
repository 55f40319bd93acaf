/*
 * Shows a confirmation screen for publishing a shipment and then submits it. The data comes from
 * the launching Intent: remarks, goods figures, dimensions, local image paths and a list of pallet
 * records. The first pallet record fills the labels, chooses the box-type icon and supplies the
 * request fields. The publish button posts a multipart form with the text fields and image files.
 * On success it clears the shared Bimp picture state, opens the success screen and closes this
 * one; on failure it shows the server message in a toast.
 */
package com.app.shippingcity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shippingcity.addpic.Bimp;
import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.list.fragment.PublishPalletData;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.TimeChangeUtils;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseFormRequest;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.yzhUtils.FormFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ComfrigInforotherActivity extends BaseActivity{
	
	private TextView txt_trans_type;
	
	private TextView txt_start_port,txt_end_port;
	private TextView txt_start_time,txt_end_time;
	private TextView txt_infor;
	private TextView txt_remarks;//备注
	private TextView txt_deline_time;//截标时间
	private PublishPalletData publishPalletData;
	private ArrayList<PublishPalletData> palletdata;
	private String remarks;
	/**
	 * Positional goods figures: index 0 is the piece count, 1 the gross weight in kg and 2 the
	 * volume, both in the description and in the request.
	 */
	private ArrayList<String> goodinfo;
	/**
	 * Single-piece dimensions; three entries are shown as AxBxC, and any count is sent joined with
	 * "|".
	 */
	private ArrayList<String> size;
	/**
	 * Local file paths of chosen pictures, used both for thumbnails and for the uploaded
	 * FormFiles.
	 */
	private ArrayList<String> imageUrl;
	
	private CustomProgressDialog dialog;
	private LinearLayout liner_img_good,lin_addimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfrig_infor_other_layout);
		Intent intent=getIntent();
		// All extras are read before initView, which uses every one of them right away.
		remarks=intent.getStringExtra("remarks");
		goodinfo=intent.getStringArrayListExtra("goodinfo");
		size=intent.getStringArrayListExtra("size");
		imageUrl=intent.getStringArrayListExtra("imginfor");
		palletdata=(ArrayList<PublishPalletData>) intent.getSerializableExtra("pallets");
		
		initView();
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor,"确认发布" ,TITLEBAR_HIDE_VIEW);
		
		findViewById(R.id.btnPublish).setOnClickListener(this);
				
		// Only the first pallet record is displayed and submitted; an empty list would throw here.
		publishPalletData=palletdata.get(0);
		
		liner_img_good=(LinearLayout)findViewById(R.id.liner_img_good);
		lin_addimg=(LinearLayout)findViewById(R.id.lin_addimg);
		ImageView img_xiangxing=(ImageView)findViewById(R.id.img_xiangxing);
		
		txt_trans_type=(TextView)findViewById(R.id.txt_trans_type);
		txt_trans_type.setText(publishPalletData.mode_transport);
		
		txt_start_port=(TextView)findViewById(R.id.txt_start_port);
		txt_start_port.setText(publishPalletData.start_port);
		txt_end_port=(TextView)findViewById(R.id.txt_end_port);
		txt_end_port.setText(publishPalletData.end_port);
		txt_start_time=(TextView)findViewById(R.id.txt_start_time);
		txt_start_time.setText(publishPalletData.start_time);
		txt_end_time=(TextView)findViewById(R.id.txt_end_time);
		txt_end_time.setText(publishPalletData.end_time);
		txt_infor=(TextView)findViewById(R.id.txt_infor);
		// The labels are matched exactly, including the full-width space. Only the final else
		// branch shows the picture row and the air-transport icon.
		if("拼　箱".equals(publishPalletData.box_type)){
			img_xiangxing.setImageResource(R.drawable.pallet_details_of_pinxiang);
		}else if("散　货".equals(publishPalletData.box_type)){
			img_xiangxing.setImageResource(R.drawable.pallet_details_san_groceries_small_icon1);
		}else if("散杂货".equals(publishPalletData.box_type)){
			img_xiangxing.setImageResource(R.drawable.pallet_details_san_groceries);
		}else{
			
			if(imageUrl.size()>0){
				liner_img_good.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < imageUrl.size(); i++) {
					String imgUrl=imageUrl.get(i);
					File imgFile=new File(imgUrl);
					
					addImgView(imgFile);
				}
				
			}else{
				liner_img_good.setVisibility(View.GONE);
			}
			
			img_xiangxing.setImageResource(R.drawable.pallet_details_air_transport);
		}
		
		// With goodinfo ["5","120","2"] and size ["40","30","20"] the text is
		// "件数:5;毛重:120kg;体积:2立方", a newline, then "单件尺寸:40x30x20".
		StringBuffer Describe=new StringBuffer();
		Describe.append("件数:"+goodinfo.get(0)+";毛重:"+goodinfo.get(1)+"kg;体积:"+goodinfo.get(2)+"立方"+"\n");
		if(size.size()==3){
			Describe.append("单件尺寸:"+size.get(0)+"x"+size.get(1)+("x")+size.get(2));
		}
		txt_infor.setText(Describe.toString());
		
		txt_remarks=(TextView)findViewById(R.id.txt_remarks);
		// The placeholder "无" is only displayed; the request still sends the empty remarks string.
		if(remarks.equals("")){
			txt_remarks.setText("无");
		}else{
			txt_remarks.setText(remarks);
		}
		txt_deline_time=(TextView)findViewById(R.id.txt_deline_time);
		// The stored deadline goes through two TimeChangeUtils conversions before it is displayed.
		String time =TimeChangeUtils.getInstance().getTime(publishPalletData.deline_time);
		String strTime=TimeChangeUtils.getInstance().getDeline(time);
		txt_deline_time.setText(strTime);
		
	}
	
	/**
	 * Null or missing files are skipped, so fewer thumbnails than paths can appear.
	 */
	private void addImgView(File imgFile){
		if(imgFile!=null&&imgFile.exists()){
			ImageView iv = addToLinearLayout(imgFile);
			String uri=Uri.fromFile(imgFile).toString();
			ImageLoader.getInstance().displayImage(uri,iv);
		}
	}
	
	/**
	 * Inflates one item layout per picture, tags its ImageView with the File and appends it to
	 * lin_addimg; the ImageView is returned for the loader to fill.
	 */
	private ImageView addToLinearLayout(File imgFile) {
		View layout=LayoutInflater.from(this)
				.inflate(R.layout.com_add_imageview, null);
		ImageView iv=(ImageView) layout.findViewById(R.id.ivAddImgView);
		iv.setTag(imgFile);
		lin_addimg.addView(layout);
		return iv;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnPublish:
			publishPallets();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Form field names are 1-based while the array is 0-based: two paths become file1 and file2 in
	 * files[0] and files[1].
	 */
	private FormFile[] getImageFiles(){
        int imgeSize = imageUrl.size();
	    Log.e("图片数量","imagesieze:"+imgeSize);
        FormFile[] files=new FormFile[imgeSize];
        for (int i = 1; i <=imgeSize; i++) {
        	String path=imageUrl.get(i-1);
        	File file=new File(path);
			files[i-1]=new FormFile(file.getName(), file, "file"+i,null,null);
		}
        
        return files;
	}
	
	/**
	 * 发布托盘
	 */
	private void publishPallets() {
		dialog = new CustomProgressDialog(this, "努力加载中...");
        dialog.show();
        
        // A separator follows every entry except the last, because size-i is at least 2 only
        // before the final index: ["40","30","20"] gives "40|30|20", and an empty list gives "".
        StringBuffer sb_size=new StringBuffer();
        for(int i=0;i<size.size();i++){
        	sb_size.append(size.get(i));
        	if((size.size()-i)>=2){
        		sb_size.append("|");
        	}
        }
        
        String shipping_type;
        String shipment_type;
		// Maps labels to request codes. Sea freight is 1, with shipment 3 for the consolidated-box
		// label and 2 otherwise. Land freight is 3/2. Any other mode is 2/1.
		if(publishPalletData.mode_transport.toString().equals("海运")){
			shipping_type="1";
			if(publishPalletData.box_type.toString().equals("拼　箱")){
				shipment_type="3";
			}else{
				shipment_type="2";
			}
		}else if(publishPalletData.mode_transport.toString().equals("陆运")){
			shipping_type="3";
			shipment_type="2";
		}else{
			shipping_type="2";
			shipment_type="1";
		}
		
		BaseFormRequest request = new BaseFormRequest() {
			@Override
			public void onDispatchMessage(Object data) {
				// The cast holds because getResponseClass below declares MyResponse as the
				// response type.
				MyResponse r=(MyResponse) data;
				if (r.isSuccess()) {
					// The progress dialog is dismissed in both branches so it never stays on
					// screen after a reply.
					dialog.stopAndDismiss();
					//清空图片
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max=0;
					FileUtils.deleteDir();
					
					startActivity(new Intent(ComfrigInforotherActivity.this,PublishSucessActivity.class));
				    // Finishing after starting the success screen keeps back navigation from
				    // returning to this confirmation.
				    finish();
				}else{
					dialog.stopAndDismiss();
					MyToast.showShort(ComfrigInforotherActivity.this, r.message.toString());
				}

			}

			@Override
			public String getUrl() {
				return "https://www.freight-hub.example/mobile/index.php?route=entrust_add";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

		};
		HashMap<String, String> map = new HashMap<String, String>();
		// The parameter helper fills the map in place; goods figures are passed by the same
		// indices as in the description.
		RequestParameters.getInstance().PublishPalletother(map,DataManager.getUser().userssid,
				publishPalletData.start_port, publishPalletData.end_port,shipping_type, shipment_type, goodinfo.get(0), 
				publishPalletData.start_time,publishPalletData.end_time, publishPalletData.deline_time, 
				remarks,goodinfo.get(1),goodinfo.get(2),sb_size.toString());
		request.execute(map, getImageFiles(),this);
		
		
		
	}
}
