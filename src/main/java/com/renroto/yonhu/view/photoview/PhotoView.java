/*
 * Draws an image through two matrices: mBase fits the drawable inside the view, and mZoom holds
 * the user's scale and pan on top of it. Gesture callbacks change mZoom. apply() then combines
 * both into mDraw, shifts the result to keep the image's edges in bounds, and installs it. fit()
 * resets the zoom whenever the drawable or the view's frame changes.
 */
package com.renroto.yonhu.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1到3倍）、双击放大/还原、放大后拖动。放大时不让外层 ViewPager 翻页。
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private final Matrix mBase = new Matrix(), mZoom = new Matrix(), mDraw = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1x, a double tap multiplies by 1/scale and so returns to 1x; at 1x it
				// doubles, e.g. from 1 to 2.
				zoom(getScale() > 1.01f ? 1f / getScale() : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mZoom.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
	}

	/** 相对于适应屏幕时的放大倍数 */
	public float getScale() {
		float[] v = new float[9];
		mZoom.getValues(v);
		// mZoom only receives uniform scales and translations, so its X scale is the zoom level.
		return v[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		float scale = getScale();
		// Clamps the factor so the resulting scale stays between 1 and MAX_SCALE, e.g. at 2.5x a
		// factor of 1.5 becomes 1.2.
		factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
		mZoom.postScale(factor, factor, x, y);
		apply();
	}

	/** 不让图片边缘离开视图：比视图小的方向居中 */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		mDraw.set(mBase);
		mDraw.postConcat(mZoom);
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDraw.mapRect(r);
		float dx = fix(r.left, r.right, getWidth()), dy = fix(r.top, r.bottom, getHeight());
		// The correction is also written into mZoom, so later gestures start from the corrected
		// position.
		mZoom.postTranslate(dx, dy);
		mDraw.postTranslate(dx, dy);
		setImageMatrix(mDraw);
	}

	private static float fix(float start, float end, int size) {
		// Content no larger than the view is centred: 200 wide starting at 0 in a 300 view moves
		// by (300-200-0)/2 = 50. Larger content moves only when a gap would open at an edge.
		if (end - start <= size)
			return (size - end - start) / 2;
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0)
			return;
		mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mZoom.reset();
		apply();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mZoom != null) // 父类构造时 mZoom 还未创建
			fit();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed)
			fit();
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		return true;
	}
}
