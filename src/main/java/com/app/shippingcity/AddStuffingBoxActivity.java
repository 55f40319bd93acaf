/*
 * Second step of publishing goods that are not full containers. It collects piece count, weight,
 * volume, an optional size, remarks and chosen pictures, and checks them. It then passes
 * everything, with the first step's data, to the confirmation screen as intent extras. Pictures
 * are handled by a chooser that draws into the layout and needs this activity's results forwarded
 * to it. A static instance points at the live screen, and onDestroy clears it only if it still
 * points here.
 */
package com.app.shippingcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.list.fragment.PublishPalletData;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.custom.MyPictrueChooser;
import com.jalmebex.yzhUtils.FormFile;

import java.util.ArrayList;

/**
 * 发布托盘第二步(拼箱、散货、空运、陆运): 填写件数、重量、体积、尺寸、备注和图片
 */
public class AddStuffingBoxActivity extends BaseActivity {

	public static AddStuffingBoxActivity instance;

	private ArrayList<PublishPalletData> palletdata;
	private EditText et_packages, et_weight, et_volume;
	private EditText et_length, et_width, et_height, et_remarks;
	private MyPictrueChooser mChooser;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_stuffing_box_layout);
		instance = this;
		palletdata = (ArrayList<PublishPalletData>) getIntent().getSerializableExtra("publishinfor");
		setTitlebar(R.drawable.btn_com_back_nor, "货物信息", TITLEBAR_HIDE_VIEW);
		et_packages = (EditText) findViewById(R.id.et_packages);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_volume = (EditText) findViewById(R.id.et_volume);
		et_length = (EditText) findViewById(R.id.et_length);
		et_width = (EditText) findViewById(R.id.et_width);
		et_height = (EditText) findViewById(R.id.et_height);
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		mChooser = new MyPictrueChooser(this, (LinearLayout) findViewById(R.id.lin_addimg), 4);
		findViewById(R.id.btnNext).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the chooser can handle the results of the picture screens it starts;
		// without this, picked images would not reach it.
		mChooser.dealOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnNext) {
			nextStep();
		}
	}

	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	private void nextStep() {
		ArrayList<String> goodinfo = new ArrayList<String>();
		goodinfo.add(text(et_packages));
		goodinfo.add(text(et_weight));
		goodinfo.add(text(et_volume));
		// If any of the three required fields is empty after trimming, the screen stops here.
		if (goodinfo.contains("")) {
			MyToast.showShort(this, "请填写件数、毛重和体积!");
			return;
		}
		ArrayList<String> size = new ArrayList<String>();
		String l = text(et_length), w = text(et_width), h = text(et_height);
		// Size is all or nothing. All three empty sends an empty size list. A partial entry, such
		// as length 1 with width and height empty, gives a non-empty joined string with a blank
		// part and is refused.
		if (!(l + w + h).equals("")) {
			if (l.equals("") || w.equals("") || h.equals("")) {
				MyToast.showShort(this, "请填写完整的单件尺寸!");
				return;
			}
			size.add(l);
			size.add(w);
			size.add(h);
		}
		ArrayList<String> imginfor = new ArrayList<String>();
		// Only the file paths go into the intent, not the files.
		for (FormFile file : mChooser.getImgFiles()) {
			imginfor.add(file.getFile().getPath());
		}
		Intent intent = new Intent(this, ComfrigInforotherActivity.class);
		intent.putExtra("pallets", palletdata);
		intent.putExtra("remarks", text(et_remarks));
		intent.putStringArrayListExtra("goodinfo", goodinfo);
		intent.putStringArrayListExtra("size", size);
		intent.putStringArrayListExtra("imginfor", imginfor);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
