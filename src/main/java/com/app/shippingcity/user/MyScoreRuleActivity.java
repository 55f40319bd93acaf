/*
 * Shows the score rules screen: it inflates a fixed layout and sets a title bar with a back icon
 * and a title, hiding the bar's other view. Nothing else is loaded.
 */
package com.app.shippingcity.user;

import android.os.Bundle;

import com.app.shippingcity.base.BaseActivity;
import com.quavarel.R;

public class MyScoreRuleActivity extends BaseActivity{

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_my_score_rule_layout);
	        initView();//初始化控件
	}
	 private void initView() {
		 
		setTitlebar(R.drawable.btn_com_back_nor,"积分规则",TITLEBAR_HIDE_VIEW);
	}
	 
}
