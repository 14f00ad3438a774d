/*
 * Fixed header row built in code. It is a vertically centred horizontal layout padded 16 dp left
 * and right (32 px at density 2) and holds one 16 sp label; attrs only go to the superclass.
 */
package com.midetro.iling.comm.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Contact-list row leading to the user's groups ("我的群组").
 */
public class ContactItemView extends LinearLayout {

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		TextView name = new TextView(context);
		name.setText("我的群组");
		name.setTextSize(16);
		addView(name);
	}
}
