/*
 * A centered alert built in steps. builder() inflates the layout chosen by the constructor and
 * creates the Dialog, and the setters fill in views and record what was set. show() adds a default
 * title when there is neither title nor message, and a default positive button when there is no
 * button. It then hides every unset part before displaying. Because the setters use views from
 * builder(), builder() must come first.
 */
package com.jalmebex.photo;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.shippingcity.myapp_lib.R;

/** 仿iOS的提示框: new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show() */
public class AlertDialog {

	private Context mContext;
	/**
	 * The layout must contain txt_title, txt_msg, btn_neg, btn_pos and img_line, since builder()
	 * looks them up and casts them.
	 */
	private int mLayoutId;
	private Dialog mDialog;
	private TextView mTxtTitle;
	private TextView mTxtMsg;
	private Button mBtnNeg;
	private Button mBtnPos;
	private View mImgLine;
	/**
	 * Set only by the setters and read only in show() to choose visibility.
	 */
	private boolean mShowTitle, mShowMsg, mShowPos, mShowNeg;

	public AlertDialog(Context context) {
		this(context, R.layout.view_alertdialog);
	}

	protected AlertDialog(Context context, int layoutId) {
		mContext = context;
		mLayoutId = layoutId;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(mLayoutId, null);
		mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
		mTxtMsg = (TextView) view.findViewById(R.id.txt_msg);
		mBtnNeg = (Button) view.findViewById(R.id.btn_neg);
		mBtnPos = (Button) view.findViewById(R.id.btn_pos);
		mImgLine = view.findViewById(R.id.img_line);
		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(view);
		// 宽度为屏幕的85%
		view.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		mShowTitle = true;
		mTxtTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mShowMsg = true;
		mTxtMsg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, OnClickListener listener) {
		mShowPos = true;
		setButton(mBtnPos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, OnClickListener listener) {
		mShowNeg = true;
		setButton(mBtnNeg, text, listener);
		return this;
	}

	/** 点击按钮: 先回调, 再关闭对话框 */
	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first, then the dialog closes; a null listener just
				// closes.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		// Fills defaults before the visibility pass, so at least one text and one button always
		// show.
		if (!mShowTitle && !mShowMsg) {
			setTitle("提示");
		}
		if (!mShowPos && !mShowNeg) {
			setPositiveButton("确定", null);
		}
		mTxtTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
		mTxtMsg.setVisibility(mShowMsg ? View.VISIBLE : View.GONE);
		mBtnPos.setVisibility(mShowPos ? View.VISIBLE : View.GONE);
		mBtnNeg.setVisibility(mShowNeg ? View.VISIBLE : View.GONE);
		// The divider between buttons shows only when both buttons show.
		mImgLine.setVisibility(mShowPos && mShowNeg ? View.VISIBLE : View.GONE);
		// Exactly one button is set here, because of the default above; e.g. positive only gives
		// mBtnPos the single-button background.
		if (!mShowPos || !mShowNeg) {
			// 只有一个按钮时, 它占满底部并用单按钮背景
			(mShowPos ? mBtnPos : mBtnNeg).setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		mDialog.show();
	}
}
