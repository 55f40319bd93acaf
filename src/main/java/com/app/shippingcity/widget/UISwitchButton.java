/*
 * A two-state switch drawn in code rather than from images. Clicking toggles the checked state
 * through CompoundButton, and the overridden setChecked invalidates the view so onDraw repaints.
 * The track color and the knob position both depend only on isChecked().
 */
package com.app.shippingcity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** iOS风格的开关：点击切换选中状态，绿色为开、灰色为关 */
public class UISwitchButton extends CompoundButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mDensity;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Forces a redraw so the track color and knob side follow every state change, whether from
		// a click or from code.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52x32 dp by default, and resolveSize lets an exact or at-most parent spec
		// override this; at density 2 the request is 104x64 px.
		setMeasuredDimension(resolveSize((int) (52 * mDensity), widthMeasureSpec),
				resolveSize((int) (32 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// Corner radius is half the height, so the track is a pill whatever the width.
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? 0xff4cd964 : 0xffd6d6d6);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		float gap = 2 * mDensity;
		mPaint.setColor(0xffffffff);
		// The knob is centered one radius in from the left or right edge and inset by 2 dp; e.g.
		// h=64 px at density 2 gives r=32 and a knob radius of 28.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - gap, mPaint);
	}
}
