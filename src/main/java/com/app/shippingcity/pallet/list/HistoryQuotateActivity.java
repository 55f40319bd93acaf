/*
 * Splits the quotes passed in from HistoryPalletDetailActivity into winning ones (win flag 1) and
 * the rest, then shows each group in its own list. onCreate reads both extras, and initData must
 * partition before initView, because the adapters and the visibility of the others section depend
 * on the split. Tapping a row opens a company detail screen with that quote and the pallet.
 */
package com.app.shippingcity.pallet.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.list.adapter.HistoryQuotaterAdapter;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.QuotateData;
import com.app.shippingcity.widget.MyListView2;
import com.quavarel.R;

import java.util.ArrayList;

public class HistoryQuotateActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Quote list from the "quotaData" extra; it must be non-null, since initData iterates it
     * without a check.
     */
    private ArrayList<QuotateData> sourceData;
    private PalletData detailData;
    private MyListView2 mSucList;
    private MyListView2 mOthers;
    private ArrayList<QuotateData> sucData = new ArrayList<QuotateData>();
    private ArrayList<QuotateData> otherData = new ArrayList<QuotateData>();
    private LinearLayout liner_other_forward; 

    @Override protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_history_quotate_layout);
        sourceData = (ArrayList<QuotateData>) getIntent().getSerializableExtra(
                "quotaData");
        detailData = (PalletData) getIntent().getSerializableExtra(
                "palletsData");
        // Partitioning must happen before initView builds adapters over sucData and otherData.
        initData();
        initView();
    }

    private void initData() {
        for (int i = 0; i < sourceData.size(); i++) {
            QuotateData quotateData = sourceData.get(i);
            // Quotes keep their source order within each group.
            if (quotateData.win == 1) {
                sucData.add(quotateData);
            } else {
                otherData.add(quotateData);
            }
        }
    }

    private void initView() {
        setTitlebar(R.drawable.btn_com_back_nor, "报价货代", TITLEBAR_HIDE_VIEW);
        liner_other_forward = (LinearLayout) findViewById(R.id.liner_other_forward);
        // The others section is hidden when every quote won or no quotes were passed.
        if(otherData.size() ==0)
        {
        	liner_other_forward.setVisibility(View.GONE);
        }else
        {
        	liner_other_forward.setVisibility(View.VISIBLE);
        }
        mSucList = (MyListView2) findViewById(R.id.list_sucess_forward);
        mOthers = (MyListView2) findViewById(R.id.list_others_forward);
        mSucList.setOnItemClickListener(this);
        mOthers.setOnItemClickListener(this);
        mSucList.setDividerHeight(0);
        mOthers.setDividerHeight(0);
        // Both adapters get the pallet's shipment and shipping types, so rows render consistently
        // with the pallet.
        mSucList.setAdapter(new HistoryQuotaterAdapter(this, sucData,
                detailData.shipment_type, detailData.shipping_type));
        mOthers.setAdapter(new HistoryQuotaterAdapter(this, otherData,
                detailData.shipment_type, detailData.shipping_type));
    }

    @Override public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
        case R.id.list_sucess_forward:
            // Always opens sucData's first entry, whatever row was tapped in the winning list.
            intent.putExtra("quotates", sucData.get(0));
            intent.putExtra("palletdata", detailData);
            intent.setClass(this, HForwardingCompanyActivity.class);
            startActivity(intent);
            break;
        case R.id.list_others_forward:
            // position indexes otherData directly, since that adapter was built over the same list
            // in the same order.
            intent.putExtra("quotates", otherData.get(position));
            intent.putExtra("palletdata", detailData);
            intent.setClass(this, OForwardingCompanyActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

	 
}
