/*
 * Shows the find-forwarder screen: sets its layout and a title bar with back icon and title, and
 * passes every click to BaseActivity's handling unchanged.
 */
package com.app.shippingcity.forwarding;

import android.os.Bundle;
import android.view.View;

import com.app.shippingcity.base.BaseActivity;
import com.quavarel.R;

public class FindForwardingAcitivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding_pallet_layout_new);
        initView();
    }

    private void initView() {
        setTitlebar(R.drawable.btn_com_back_nor, "找货代", TITLEBAR_HIDE_VIEW);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
