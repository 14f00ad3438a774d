/*
 * Drives the image matrix from touch. A ScaleGestureDetector scales the image about the pinch
 * focus and keeps the total zoom between 1 and 4, and one-finger moves translate it while zoomed.
 * onTouchEvent tracks the last pointer position and whether the gesture changed the image. It then
 * hands the event to ImageView, first turned into a cancel if the image moved.
 */
package com.midetro.iling.comm.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (up to 4 times) and pans with one finger while zoomed.
 */
public class ZoomImageView extends ImageView {

	boolean mZoomEnabled = true;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mDetector;
	private float mScale = 1, mLastX, mLastY;
	private boolean mMoved;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The running product is clamped, not the single step. At scale 3.5 a pinch factor
				// of 1.5 gives min(4, 5.25) / 3.5, a step of about 1.14 that lands exactly on 4.
				float factor = Math.max(1, Math.min(4, mScale * d.getScaleFactor())) / mScale;
				mScale *= factor;
				// The first zoom copies the matrix the current scale type produced, so switching
				// to MATRIX does not make the image jump.
				if (getScaleType() != ScaleType.MATRIX) {
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				mMatrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				setImageMatrix(mMatrix);
				mMoved = true;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!mZoomEnabled || getDrawable() == null) {
			return super.onTouchEvent(e);
		}
		mDetector.onTouchEvent(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScale > 1 && e.getPointerCount() == 1 && !mDetector.isInProgress()) {
				mMatrix.postTranslate(e.getX() - mLastX, e.getY() - mLastY);
				setImageMatrix(mMatrix);
				mMoved = true;
			}
			break;
		default:
			break;
		}
		// While zoomed, or while more than one finger is down, the parent may not intercept the
		// touches.
		getParent().requestDisallowInterceptTouchEvent(mScale > 1 || e.getPointerCount() > 1);
		// When the first pointer lifts, the pan reference comes from the second one, so the
		// remaining finger does not cause a jump on its next move.
		int i = (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == 0) ? 1 : 0;
		mLastX = e.getX(i);
		mLastY = e.getY(i);
		// A gesture that zoomed or panned ends as a cancel, so ImageView does not treat it as a
		// click.
		if (mMoved && e.getActionMasked() == MotionEvent.ACTION_UP) {
			MotionEvent cancel = MotionEvent.obtain(e);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else {
			super.onTouchEvent(e);
		}
		return true;
	}
}
