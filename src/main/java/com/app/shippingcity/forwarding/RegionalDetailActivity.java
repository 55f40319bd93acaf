/*
 * Shows the detail screen for a chosen region's forwarders; it only sets the layout and a
 * back-button title bar and loads no data here.
 */
package com.app.shippingcity.forwarding;

import android.os.Bundle;

import com.app.shippingcity.base.BaseActivity;
import com.quavarel.R;

/**
 * 按地域：所选城市的货代
 */
public class RegionalDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regional_detail_layout);
		setTitlebar(R.drawable.btn_com_back_nor, "地域详情", TITLEBAR_HIDE_VIEW);
	}
}
