/*
 * A CountDownTimer that disables a button and shows the remaining whole seconds on it at each
 * tick. When time runs out, it enables the button again and sets a retry label. The button passed
 * in is held for the timer's whole life.
 */
package com.app.shippingcity.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/***
 * 验证码倒计时
 */
public class TimeCountCode extends CountDownTimer{
	
	private Button button = null ;  
	
	/***
	 * 
	 * @param millisInFuture:倒计时结束时间
	 * @param countDownInterval:时间间隔
	 * @param button:需要设置的按钮
	 */
	public TimeCountCode(long millisInFuture, long countDownInterval,Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Disabled on every tick rather than once, so the button stays locked for the whole
		// countdown.
		button.setEnabled(false);//设置按钮状态
		button.setClickable(false);
		// Integer division floors, so 59999 ms left shows as 59.
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setClickable(true);
		button.setEnabled(true);
		button.setText("重新获取");
	}

}
