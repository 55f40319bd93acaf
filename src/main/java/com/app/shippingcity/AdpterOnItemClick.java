/*
 * Callback an adapter uses to report which control was clicked and in which row.
 */
package com.app.shippingcity;

/**
 * 列表项内按钮点击回调 which:被点击控件的id
 */
public interface AdpterOnItemClick {
	void onAdpterClick(int which, int position);
}
