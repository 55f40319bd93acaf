/*
 * Shows the full details of one pallet passed in the Intent, with its transport type, cargo
 * description, photos, remaining quote time and the number of quotes received. onCreate reads the
 * extras, then calls initView, which looks up the views and fills them, and then initGridView,
 * which needs the photo grid found by initView. Clicks on the back, cancel, photo and quote
 * controls are handled in onClick: cancel and quote open other activities and pass the pallet id
 * or the whole pallet. History mode and a zero quote count hide the bottom controls or the quote
 * entry.
 */
package com.app.shippingcity.pallet.list;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.list.adapter.MyGridAdapter;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.utils.SysUtil;
import com.app.shippingcity.utils.TimeChangeUtils;
import com.quavarel.R;

import java.util.ArrayList;

public class PalletingDetailActivity extends BaseActivity {
    /**
     * Static reference to the most recently created instance, set in onCreate and readable from
     * other classes.
     */
    public static PalletingDetailActivity instance = null;
    private boolean isHistory;
    private Button btn_cancel;
    private PalletData detailData;
    private GridView mGvAddPhoto;
    // 装路径的集合
    private ArrayList<String> picture_path;
    private LinearLayout liner_bottom_layout;
    /**
     * Taken from the "lists" extra, with 0 as default; only the value 10 makes the cancel button
     * visible.
     */
    private int listType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palleting_details_layout);
        // The "isHistory" extra defaults to false, so the bottom controls show unless the caller
        // asks for history mode.
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        detailData = (PalletData) getIntent().getSerializableExtra("palletdetials");
        listType = getIntent().getIntExtra("lists", 0);
        instance = this;
        initView();
        // Must run after initView, because initView assigns mGvAddPhoto and this method configures
        // it.
        initGridView();
        
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        picture_path = detailData.picture_path;
        int size = picture_path.size();
        // With no pictures the grid keeps no adapter and no click handler.
        if (size > 0) {
            // 每个格子的宽度为42dp
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, size * 42, getResources().getDisplayMetrics()),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mGvAddPhoto.setLayoutParams(params);
            mGvAddPhoto.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0F,
                    getResources().getDisplayMetrics()));
            mGvAddPhoto.setHorizontalSpacing(1);
            mGvAddPhoto.setStretchMode(GridView.NO_STRETCH);
            mGvAddPhoto.setNumColumns(size);

            mGvAddPhoto.setAdapter(new MyGridAdapter(picture_path, this));
            mGvAddPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the image viewer starting at the tapped picture's index.
                    SysUtil.showImages(PalletingDetailActivity.this, position, picture_path);
                }
            });

        }
    }
    
    private void initView() {
        Button btnQuot = (Button) findViewById(R.id.btnQuot);
        findViewById(R.id.btn_back).setOnClickListener(this);
        btnQuot.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        //判断按钮是否显示
        if (listType == 10) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.INVISIBLE);
        }
        
        mGvAddPhoto = (GridView) findViewById(R.id.gv_addPhoto);
        LinearLayout liner_img_good = (LinearLayout) findViewById(R.id.liner_img_good);
        liner_bottom_layout = (LinearLayout) findViewById(R.id.liner_bottom_layout);
        findViewById(R.id.liner_add_photo).setOnClickListener(this);
        TextView txt_notes = (TextView) findViewById(R.id.txt_notes);
        if (detailData.remarks.equals("")) {
            txt_notes.setText("无");
        }else{
            txt_notes.setText(detailData.remarks);
        }
        
        ImageView img_pallet_type = (ImageView) findViewById(R.id.img_pallet_type);
        TextView txt_trans_type = (TextView) findViewById(R.id.txt_trans_type);
        TextView txt_quotate_deline = (TextView) findViewById(R.id.txt_quotate_deline);
        txt_quotate_deline.setText(detailData.deadlinetime);
        TextView txt_start = (TextView) findViewById(R.id.txt_start);
        txt_start.setText(detailData.initiation);
        TextView txt_destin = (TextView) findViewById(R.id.txt_destin);
        txt_destin.setText(detailData.destination);
        TextView txt_start_date = (TextView) findViewById(R.id.txt_start_date);
        txt_start_date.setText(detailData.startime);
        TextView txt_end_date = (TextView) findViewById(R.id.txt_end_date);
        txt_end_date.setText(detailData.endtime);
        TextView txt_remarks = (TextView) findViewById(R.id.txt_remarks);

        // Shipping type "1", "3" or anything else sets the transport label and icon; shipment_type
        // then chooses between a container summary and a piece/weight/volume summary.
        String shipType = detailData.shipping_type.toString();
        if (shipType.equals("1")) {
            txt_trans_type.setText("海运");
            String shipment_type = detailData.shipment_type.toString();
            if (shipment_type.equals("1")) {
                StringBuffer Describe = new StringBuffer();
                // Builds the container summary only when both lists are the same length; if they
                // differ, the summary text is empty.
                if (detailData.boxtype.size() == detailData.number.size()) {// 防止数组下标越界造成程序崩溃
                    for (int i = 0; i < detailData.boxtype.size(); i++) {
                        // Entries with an empty box type are left out, but the separator after
                        // them is still added.
                        if (!detailData.boxtype.get(i).equals("")) {
                            Describe.append(detailData.boxtype.get(i) + "*" + detailData.number.get(i));
                        }
                        // Adds the separator after every entry except the last; for box types
                        // [20GP, 40HQ] with numbers [2, 1] the text becomes "20GP*2、40HQ*1".
                        if (detailData.number.size() - i >= 2) {
                            Describe.append("、");
                        }
                    }
                }
                liner_img_good.setVisibility(View.GONE);
                img_pallet_type.setImageResource(R.drawable.pallet_details_zhengxiang);
                txt_remarks.setText(Describe.toString());
            } else if (shipment_type.equals("3")) {

                StringBuffer Describe = new StringBuffer();
                // The first summary line always lists pieces, weight in kg and volume in cbm.
                Describe.append("件数:" + detailData.packages + ";毛重:" + detailData.weight + "kg;体积:"
                        + detailData.volume + "cbm" + "\n");
                // The per-piece size is added only when exactly three dimensions are present,
                // written as LxWxH.
                if (detailData.size.size() == 3) {
                    Describe.append("单件尺寸:" + detailData.size.get(0) + "x" + detailData.size.get(1) + "x"
                            + detailData.size.get(2));
                }
                // The photo section is only ever made visible here, never hidden, so otherwise its
                // layout default applies.
                if (detailData.picture_path.size() > 0) {
                    liner_img_good.setVisibility(View.VISIBLE);
                }
                img_pallet_type.setImageResource(R.drawable.pallet_details_of_pinxiang);
                txt_remarks.setText(Describe.toString());
            } else {

                StringBuffer Describe = new StringBuffer();
                Describe.append("件数:" + detailData.packages + ";毛重:" + detailData.weight + "kg;体积:"
                        + detailData.volume + "cbm" + "\n");
                if (detailData.size.size() == 3) {
                    Describe.append("单件尺寸:" + detailData.size.get(0) + "x" + detailData.size.get(1) + "x"
                            + detailData.size.get(2));
                }
                if (detailData.picture_path.size() > 0) {
                    liner_img_good.setVisibility(View.VISIBLE);
                }
                img_pallet_type.setImageResource(R.drawable.pallet_details_san_groceries);
                txt_remarks.setText(Describe.toString());
            }
        } else if (shipType.equals("3")) {
            txt_trans_type.setText("陆运");
            String shipment_type = detailData.shipment_type.toString();
            if (shipment_type.equals("1")) {
                StringBuffer Describe = new StringBuffer();
                // Same container summary rule as the sea-freight case: equal list lengths are
                // required, and empty box types are skipped.
                if (detailData.boxtype.size() == detailData.number.size()) {// 防止数组下标越界造成程序崩溃
                    for (int i = 0; i < detailData.boxtype.size(); i++) {
                        if (!detailData.boxtype.get(i).equals("")) {
                            Describe.append(detailData.boxtype.get(i) + "*" + detailData.number.get(i));
                        }
                        if (detailData.number.size() - i >= 2) {
                            Describe.append("、");
                        }
                    }
                }
                liner_img_good.setVisibility(View.GONE);
                img_pallet_type.setImageResource(R.drawable.pallet_details_zhengxiang);
                txt_remarks.setText(Describe.toString());
            } else {
                StringBuffer Describe = new StringBuffer();
                Describe.append("件数:" + detailData.packages + ";毛重:" + detailData.weight + "kg;体积:"
                        + detailData.volume + "cbm" + "\n");
                if (detailData.size.size() == 3) {
                    Describe.append("单件尺寸:" + detailData.size.get(0) + "x" + detailData.size.get(1) + "x"
                            + detailData.size.get(2));
                }
                if (detailData.picture_path.size() > 0) {
                    liner_img_good.setVisibility(View.VISIBLE);
                }
                // Land freight that is not per-container uses its own small bulk-cargo icon.
                img_pallet_type.setImageResource(R.drawable.pallet_details_san_groceries_small_icon1);
                txt_remarks.setText(Describe.toString());
            }

        } else {
            txt_trans_type.setText("空运");
            // The air-freight branch has no per-container case and always uses the pieces, weight
            // and volume summary.
            if (detailData.picture_path.size() > 0) {
                liner_img_good.setVisibility(View.VISIBLE);
            }
            StringBuffer Describe = new StringBuffer();
            Describe.append("件数:" + detailData.packages + ";毛重:" + detailData.weight + "kg;体积:"
                    + detailData.volume + "cbm" + "\n");
            if (detailData.size.size() == 3) {
                Describe.append("单件尺寸:" + detailData.size.get(0) + "x" + detailData.size.get(1) + "x"
                        + detailData.size.get(2));
            }
            txt_remarks.setText(Describe.toString());
            img_pallet_type.setImageResource(R.drawable.pallet_details_air_transport);
        }

        TextView txt_Surplus = (TextView) findViewById(R.id.txt_Surplus);
        // 获取系统时间
        String systemtime = TimeChangeUtils.getInstance().getCurTime();
        // Remaining time is derived from the pallet deadline and the current system time by
        // TimeChangeUtils.
        String culateTiem = TimeChangeUtils.getInstance().culateTiem(detailData.deadlinetime, systemtime);
        txt_Surplus.setText("剩余时间:" + culateTiem);
        TextView txt_buyer_conut = (TextView) findViewById(R.id.txt_buyer_conut);
        // History mode hides the whole bottom area, so the quote count and quote button are not
        // updated.
        if (isHistory) {
            liner_bottom_layout.setVisibility(View.INVISIBLE);
        } else {
            // With zero quotes the quote button and quote row are removed and the empty-state text
            // is shown instead.
            if (detailData.count == 0) {
                btnQuot.setVisibility(View.GONE);
                findViewById(R.id.lienr_qutao).setVisibility(View.GONE);
                findViewById(R.id.txt_no_quo).setVisibility(View.VISIBLE);
            } else {
                btnQuot.setVisibility(View.VISIBLE);
                findViewById(R.id.lienr_qutao).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_no_quo).setVisibility(View.GONE);
                txt_buyer_conut.setText(detailData.count + "");
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Created for every click, but only the cancel and quote cases fill it and start an
        // activity with it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cancel:// 撤销
                // Only the pallet id is passed to the cancel screen, not the full pallet.
                intent.putExtra("palletid", detailData.id);
                intent.setClass(this, CancellePalletActiivity.class);
                startActivity(intent);
                
                break;
            case R.id.liner_add_photo:
                //查看图片
                SysUtil.showImages(this, 0, picture_path);
                break;
            case R.id.btnQuot:
                // The whole pallet is passed on together with the history flag, so the quote
                // screen needs no new lookup.
                intent.putExtra("mypallet", detailData);
                intent.putExtra("isHistory", isHistory);
                intent.setClass(this, QuotateForwardActivity.class);
                startActivity(intent);
                break;
        }
    }
    
}
