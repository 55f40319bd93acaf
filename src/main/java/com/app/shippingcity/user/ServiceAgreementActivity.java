/*
 * Shows the service-agreement screen opened from registration: it loads the agreement layout and
 * sets a title bar with a back icon and the agreement title.
 */
package com.app.shippingcity.user;

import android.os.Bundle;

import com.app.shippingcity.base.BaseActivity;
import com.quavarel.R;

public class ServiceAgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreet_layout);
		initView();
	}

	private void initView() {
		setTitlebar(R.drawable.btn_com_back_nor, "《航运城许可及服务协议》", TITLEBAR_HIDE_VIEW);
	}
}
