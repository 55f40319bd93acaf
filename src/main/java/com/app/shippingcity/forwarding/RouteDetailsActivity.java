/*
 * Shows the detail screen for a chosen route's forwarders; it only sets the layout and a
 * back-button title bar and loads no data here.
 */
package com.app.shippingcity.forwarding;

import android.os.Bundle;

import com.app.shippingcity.base.BaseActivity;
import com.quavarel.R;

/**
 * 按航线：所选航线的货代
 */
public class RouteDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_details_layout);
		setTitlebar(R.drawable.btn_com_back_nor, "航线详情", TITLEBAR_HIDE_VIEW);
	}
}
