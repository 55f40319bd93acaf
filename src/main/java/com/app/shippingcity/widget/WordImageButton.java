/*
 * Image button that draws its content description as a text label under the image. The label is
 * 11sp and uses the textColor attribute, or a fixed default color when the attribute is absent.
 */
package com.app.shippingcity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** 图片按钮：在图片下方写出 contentDescription 的文字（颜色取 textColor） */
public class WordImageButton extends ImageButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
		mPaint.setColor(a.getColor(0, 0xff333333));
		a.recycle();
		mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The bottom padding grows by the text size to leave a strip for the label under the
		// image.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) mPaint.getTextSize());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline sits the text size minus the descent below the padding edge, so the descent
		// ends where the added strip ends. A null description draws no label.
		if (getContentDescription() != null)
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - getPaddingBottom() + mPaint.getTextSize() - mPaint.descent(), mPaint);
	}
}
