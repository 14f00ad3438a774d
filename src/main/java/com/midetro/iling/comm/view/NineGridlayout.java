package com.midetro.iling.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * Grid of up to nine topic images, three per row.
 */
public class NineGridlayout extends GridLayout {

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(3);
	}
}
