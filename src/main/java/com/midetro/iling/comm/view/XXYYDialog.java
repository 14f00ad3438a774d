/*
 * Builds a titleless dialog in code: a message TextView above a row of equally weighted buttons,
 * with the cancel button attached only for TWO_BUTTON. Button taps go to onClick and cancelling
 * goes through the cancel listener. Both report to the OnDialogListener given to
 * setOnDialogLister.
 */
package com.midetro.iling.comm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a confirm button and, for TWO_BUTTON, a cancel button. Back acts as cancel.
 */
public class XXYYDialog extends Dialog implements View.OnClickListener {

	public enum DialogType {
		ONE_BUTTON, TWO_BUTTON
	}

	public interface OnDialogListener {
		void onConfirm();

		void onCancle();
	}

	private final TextView mDesc;
	private final Button mConfirm, mCancel;
	private OnDialogListener mListener;

	public XXYYDialog(Context context, DialogType type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		mDesc = new TextView(context);
		mDesc.setPadding(0, 0, 0, pad);
		root.addView(mDesc);
		LinearLayout buttons = new LinearLayout(context);
		mCancel = new Button(context);
		mConfirm = new Button(context);
		// The cancel button is always created and wired, but in ONE_BUTTON it is never attached,
		// so its text from setText(confirm, cancel) is never seen.
		if (type == DialogType.TWO_BUTTON) {
			buttons.addView(mCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Zero width with weight 1 splits the row evenly among the buttons present.
		buttons.addView(mConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		// Cancelling the dialog, for example with Back, reports onCancle, the same callback the
		// cancel button uses.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancle();
				}
			}
		});
	}

	public void setText(String confirm) {
		mConfirm.setText(confirm);
	}

	public void setText(String confirm, String cancel) {
		mConfirm.setText(confirm);
		mCancel.setText(cancel);
	}

	public void setDesc(String desc) {
		mDesc.setText(desc);
	}

	public void setOnDialogLister(OnDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener, either button just dismisses. With a listener the dialog stays open,
		// and closing it is left to the listener.
		if (mListener == null) {
			dismiss();
		} else if (v == mConfirm) {
			mListener.onConfirm();
		} else {
			mListener.onCancle();
		}
	}
}
