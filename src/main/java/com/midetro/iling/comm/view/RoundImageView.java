package com.midetro.iling.comm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView drawn as a circle (an ellipse when not square).
 */
public class RoundImageView extends RectRoundView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float radius(int width, int height) {
		return Math.min(width, height) / 2f;
	}
}
