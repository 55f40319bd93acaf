/*
 * Base activity that adds itself to AppManager in onCreate and removes itself in onDestroy.
 * onCreate also starts JPush and registers a receiver for MESSAGE_RECEIVED_ACTION, which onDestroy
 * unregisters. onResume and onPause keep a static foreground flag. The setTitlebar overloads fill
 * one title bar, where each side holds either an ImageButton or a Button: every setter hides the
 * other kind on its side first. They look views up with findViewById, so they only work after a
 * layout holding those ids has been set, or the lookups return null.
 */
package com.app.shippingcity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.shippingcity.MyApplication;
import com.quavarel.R;
import com.example.jpushdemo.ExampleUtil;
import com.jalmebex.base.BaseRequestFragmentActivity;

public class BaseActivity extends BaseRequestFragmentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate by casting getApplication(). The cast throws ClassCastException unless the
	 * running application object is a MyApplication.
	 */
	protected MyApplication application;

	/**
	 * Marker meaning "hide this button", chosen because Android never hands out 0 as a resource
	 * id.
	 */
	public static final int TITLEBAR_HIDE_VIEW = 0;
	/**
	 * Created by registerMessageReceiver and unregistered in onDestroy, so the two must stay
	 * paired.
	 */
	private MessageReceiver mMessageReceiver;

	/**
	 * The receiver's filter listens for this action, and onReceive checks for it again.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// for receive customer msg from jpush server
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes right after super.onCreate, so AppManager knows the activity before
		// any other setup here runs.
		AppManager.getInstance().add(this);
		application = (MyApplication) this.getApplication();

		// Called for every activity that is created, not once for the whole app.
		JPushInterface.init(getApplicationContext());
		registerMessageReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitlebarLeft:
		case R.id.ibTitlebarBack:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy. Without this step the activity's receiver stays
		// registered after the activity is gone.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
		// Removal happens last, mirroring the add in onCreate.
		AppManager.getInstance().remove(this);
	}

	/**
	 * 设置TitleBar 只有返回按钮和中间的标题
	 * 
	 */
	public void setTitlebar(String title) {
		// Example: setTitlebar("Orders") shows the back image on the left, hides the right image
		// because 0 is TITLEBAR_HIDE_VIEW, and sets the title to "Orders".
		setTitlebar(R.drawable.btn_com_back_nor, title,
				TITLEBAR_HIDE_VIEW);
	}

	/**
	 * 设置TitleBar Text
	 * 
	 * @param title
	 * @param rightButtonText
	 */
	public void setTitlebar(String title, String rightButtonText) {
		// The left side gets the back image and the right side gets a text button. Passing null as
		// rightButtonText hides the right side.
		setTitlebarLeftImageButton(R.drawable.btn_com_back_nor);
		setTitlebarCenterTitle(title);
		setTitlebarRightButton(rightButtonText);
	}

	/**
	 * 设置TitleBar ,title为中间标题,rightButtonImageResourceID为右边按钮的图片,左边为返回按钮
	 * 
	 * @param title
	 * @param rightButtonImageResourceID
	 */
	public void setTitlebar(String title, int rightButtonImageResourceID) {
		setTitlebarLeftImageButton(R.drawable.btn_com_back_nor);
		setTitlebarCenterTitle(title);
		setTitlebarRightImageButton(rightButtonImageResourceID);
	}

	/**
	 * 设置标题栏 需要显示左右按钮时 leftButtonImageResourceID,rightButtonImageResourceID
	 * 注意 为 TITLEBAR_HIDE_VIEW 代表将该按钮隐藏
	 * 
	 * @param leftButtonImageResourceID
	 * @param title
	 * @param rightButtonImageResourceID
	 */
	public void setTitlebar(int leftButtonImageResourceID, String title,
			int rightButtonImageResourceID) {
		// Each side is set before the title, and each setter first hides the opposite widget kind
		// on its side.
		setTitlebarLeftImageButton(leftButtonImageResourceID);
		setTitlebarRightImageButton(rightButtonImageResourceID);
		setTitlebarCenterTitle(title);
	}

	/**
	 * 设置标题栏 左右按钮显示为文字时调用
	 * 
	 * @param leftButtonText
	 * @param title
	 * @param rightButtonText
	 */
	public void setTitlebar(String leftButtonText, String title,
			String rightButtonText) {
		// A null text hides that side's button, while an empty string keeps it visible with no
		// text.
		setTitlebarLeftButton(leftButtonText);
		setTitlebarRightButton(rightButtonText);
		setTitlebarCenterTitle(title);
	}

	/**
	 * 设置Titlbar 右Button(文字)
	 * 
	 * @param rightButtonText
	 */
	private void setTitlebarRightButton(String rightButtonText) {
		// The image button is hidden first because it shares the right slot with the text button.
		ImageButton ibTitlebarRight = (ImageButton) findViewById(R.id.ibTitlebarRight);
		ibTitlebarRight.setVisibility(View.GONE);
		Button btnTitlebarRight = (Button) findViewById(R.id.btnTitlebarRight);
		// Only null hides the button. Any other value is written with setText, which leaves the
		// current visibility as it is.
		if (rightButtonText == null) {
			btnTitlebarRight.setVisibility(View.GONE);
		} else {
			btnTitlebarRight.setText(rightButtonText);
		}
	}

	/**
	 * 设置Titlbar 左Button(文字)
	 * 
	 * @param leftButtonText
	 */
	private void setTitlebarLeftButton(String leftButtonText) {
		ImageButton ibTitlebarLeft = (ImageButton) findViewById(R.id.ibTitlebarLeft);
		ibTitlebarLeft.setVisibility(View.GONE);
		Button btnTitlebarLeft = (Button) findViewById(R.id.btnTitlebarLeft);
		if (leftButtonText == null) {
			btnTitlebarLeft.setVisibility(View.GONE);
		} else {
			btnTitlebarLeft.setText(leftButtonText);
		}
	}

	/**
	 * 设置Titlebar 标题
	 * 
	 * @param title
	 */
	private void setTitlebarCenterTitle(String title) {
		TextView tvTitlebarTitle = (TextView) findViewById(R.id.tvTitlebarTitle);
		// A null or empty title leaves whatever text the view already shows.
		if (!TextUtils.isEmpty(title))
			tvTitlebarTitle.setText(title);
	}

	/**
	 * 设置Titlbar 右button(图片) rightButtonImageResourceID 为0 则将该视图隐藏
	 * 
	 * @param rightButtonImageResourceID
	 */
	private void setTitlebarRightImageButton(int rightButtonImageResourceID) {
		Button btnTitlebarRight = (Button) findViewById(R.id.btnTitlebarRight);
		btnTitlebarRight.setVisibility(View.GONE);
		ImageButton ibTitlebarRight = (ImageButton) findViewById(R.id.ibTitlebarRight);
		// Setting an image does not make the button visible, so one hidden earlier stays hidden.
		if (rightButtonImageResourceID == TITLEBAR_HIDE_VIEW) {
			ibTitlebarRight.setVisibility(View.GONE);
		} else {
			ibTitlebarRight.setImageResource(rightButtonImageResourceID);
		}
	}

	/**
	 * 设置Titlbar 左button(图片) leftButtonImageResourceID 为0 则将该视图隐藏
	 * 
	 * @param leftButtonImageResourceID
	 */
	private void setTitlebarLeftImageButton(int leftButtonImageResourceID) {
		Button btnTitlebarLeft = (Button) findViewById(R.id.btnTitlebarLeft);
		btnTitlebarLeft.setVisibility(View.GONE);
		ImageButton ibTitlebarLeft = (ImageButton) findViewById(R.id.ibTitlebarLeft);
		if (leftButtonImageResourceID == TITLEBAR_HIDE_VIEW) {
			ibTitlebarLeft.setVisibility(View.GONE);
		} else {
			ibTitlebarLeft.setImageResource(leftButtonImageResourceID);
		}
	}

	// for receive customer msg from jpush server
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects delivery order for ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered at runtime, so it only receives broadcasts while this activity lives.
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Inner, non-static class, so each instance holds a reference to the activity that created it.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to this action, and this check repeats it.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				// The extras line is appended only when ExampleUtil.isEmpty returns false.
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}

			}
		}
	}

	@Override
	protected void onResume() {
		// The flag is static and shared by every activity. When switching from activity A to B,
		// A.onPause sets it false and B.onResume then sets it true, so it stays true.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause runs.
		isForeground = false;
		super.onPause();
	}
}
