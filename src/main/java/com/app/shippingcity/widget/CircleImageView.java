/*
 * ImageView that clips its drawing to the largest circle fitting inside its padding, with
 * center-crop scaling.
 */
package com.app.shippingcity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像：按控件内切圆裁剪图片 */
public class CircleImageView extends ImageView {
	private final Path mPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		mPath.reset();
		// For content of 100x80 with padding 10 on the left and top, the circle is centered at
		// (60, 50) with radius 40.
		mPath.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring removes the clip, so whatever draws after this is not cut to the circle.
		canvas.restoreToCount(save);
	}
}
