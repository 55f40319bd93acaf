/*
 * A bottom-anchored option sheet. builder() inflates the layout and creates the Dialog, so it must
 * be called before any other method. addSheetItem appends text rows to mContent, numbered from 1,
 * and show() picks each row's background from its position before displaying.
 */
package com.jalmebex.photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shippingcity.myapp_lib.R;

/** 仿iOS的底部选项菜单: builder() 后链式 addSheetItem(..), 再 show() */
public class ActionSheetDialog {

	/**
	 * Each constant carries a hex color string that addSheetItem parses with Color.parseColor.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private final String mColor;

		SheetItemColor(String color) {
			mColor = color;
		}
	}

	public interface OnSheetItemClickListener {
		/** @param which 选项序号, 从1开始 */
		void onClick(int which);
	}

	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mContent;

	public ActionSheetDialog(Context context) {
		mContext = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet, null);
		mContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item callback runs.
				mDialog.dismiss();
			}
		});
		mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		// Pinned to the bottom at full screen width, with height from content.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Numbered from the current row count, so the first item is 1 and the third is 3; rows are
		// never removed, so the numbers stay fixed.
		final int which = mContent.getChildCount() + 1;
		TextView item = new TextView(mContext);
		item.setText(text);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		// A null color falls back to Blue.
		item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).mColor));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before the dismiss; a null listener just dismisses.
				if (listener != null) {
					listener.onClick(which);
				}
				mDialog.dismiss();
			}
		});
		// Rows are 45 dp tall, e.g. 90 px at density 2.
		int height = (int) (45 * mContext.getResources().getDisplayMetrics().density);
		mContent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return this;
	}

	public void show() {
		// 按位置给选项上圆角背景: 单个/顶部/中间/底部
		int count = mContent.getChildCount();
		for (int i = 0; i < count; i++) {
			// 1 row gets the single background; 3 rows get top, middle and bottom; 2 rows get top
			// and bottom.
			mContent.getChildAt(i).setBackgroundResource(count == 1 ? R.drawable.actionsheet_single_selector
					: i == 0 ? R.drawable.actionsheet_top_selector
					: i == count - 1 ? R.drawable.actionsheet_bottom_selector : R.drawable.actionsheet_middle_selector);
		}
		mDialog.show();
	}
}
