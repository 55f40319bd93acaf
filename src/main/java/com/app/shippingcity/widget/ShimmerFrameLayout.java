/*
 * Frame layout that, while its animator runs, draws its children into an offscreen layer and
 * paints a moving white gradient band over them with SRC_ATOP, so only pixels the children drew
 * are brightened. The animator repeats from 0 to 1 every 1.5 seconds and redraws on each update.
 * Stopping or detaching cancels it and restores plain drawing.
 */
package com.app.shippingcity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** 一道高光从左到右反复扫过子控件(只照亮子控件画出的部分) */
public class ShimmerFrameLayout extends FrameLayout {
	private static final int DURATION = 1500;
	private final Paint mPaint = new Paint();
	private ValueAnimator mAnimator;
	private float mProgress;

	public ShimmerFrameLayout(Context context) {
		this(context, null);
	}

	public ShimmerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
	}

	public void startShimmerAnimation() {
		// If an animation is already running, a second start does not create another animator.
		if (mAnimator != null) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(DURATION);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	public void stopShimmerAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// Redraws once more so the last highlighted frame is cleared.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Falls back to plain drawing when stopped or before the view has a size.
		if (mAnimator == null || w == 0 || h == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		// The layer gives SRC_ATOP the children's alpha to work against; without it, transparent
		// areas would be tinted too.
		int save = canvas.saveLayer(0, 0, w, h, null);
		super.dispatchDraw(canvas);
		float band = w / 3f;
		// The band is a third of the width and travels from fully left of the view to fully right.
		// With w=300 the band is 100, and x runs from -100 at progress 0 to 300 at progress 1.
		float x = -band + (w + band) * mProgress;
		mPaint.setShader(new LinearGradient(x, 0, x + band, 0,
				new int[] { 0x00ffffff, 0xb0ffffff, 0x00ffffff }, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mPaint);
		canvas.restoreToCount(save);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the infinite animator so it stops invalidating a view that is no longer
		// attached.
		stopShimmerAnimation();
		super.onDetachedFromWindow();
	}
}
