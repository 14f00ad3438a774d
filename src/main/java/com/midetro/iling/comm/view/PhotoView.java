package com.midetro.iling.comm.view;

import android.content.Context;

/**
 * Zoomable image whose zoom stays off until enable() is called.
 */
public class PhotoView extends ZoomImageView {

	public PhotoView(Context context) {
		super(context);
		mZoomEnabled = false;
	}

	public void enable() {
		mZoomEnabled = true;
	}
}
