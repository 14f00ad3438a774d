package com.midetro.iling.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText used for the quantity fields of the cloud order rows.
 */
public class CLEditText extends EditText {

	public CLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
