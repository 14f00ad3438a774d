/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view. radius is a
 * hook that subclasses override to change the corner size.
 */
package com.midetro.iling.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class RectRoundView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RectRoundView(Context context) {
		super(context);
	}

	public RectRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Corner radius for a view of the given size. */
	protected float radius(int width, int height) {
		// A fixed 6 dp whatever the size; both arguments go unused here but let subclasses scale
		// the radius to the view.
		return 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius(getWidth(), getHeight());
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
		canvas.save();
		// Clipping before super.onDraw confines the image to the path, and save and restore keep
		// the clip from affecting later drawing.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
