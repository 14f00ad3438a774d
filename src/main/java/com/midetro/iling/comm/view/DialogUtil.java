/*
 * Builds a title-less Dialog from dialog_tip_layout and fills in its title, message and two
 * buttons. The last dialog shown is kept in mDialog, so hideTipAlert2 and setCancleableOf act on
 * it.
 */
package com.midetro.iling.comm.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.midetro.iling.comm.R;

/**
 * Shows the tip dialog (layout dialog_tip_layout): a title, a message and its buttons.
 */
public class DialogUtil {

	/**
	 * Holds only the most recently shown dialog, so the hide and cancelable calls reach that one
	 * alone.
	 */
	private Dialog mDialog;

	/** Tip with one button that closes it. */
	public void showTipAlert(Activity activity, String title, String message) {
		// Passing null for both texts keeps the layout's own sure label and hides cancel; the
		// single button only dismisses the dialog.
		showTipAlert(activity, title, message, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTipAlert2();
			}
		});
	}

	/** Tip whose sure and cancel buttons (a null text hides cancel) report to listener. */
	public void showTipAlert(Activity activity, String title, String message, String sure, String cancel,
			View.OnClickListener listener) {
		mDialog = new Dialog(activity);
		// The window feature must be requested before setContentView, or the request fails.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_tip_layout);
		((TextView) mDialog.findViewById(R.id.tv_tip_layout_title)).setText(title);
		TextView tvMessage = (TextView) mDialog.findViewById(R.id.tv_tip_layout_message);
		tvMessage.setText(message);
		// A null or empty message hides the message view entirely.
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		Button btnSure = (Button) mDialog.findViewById(R.id.btn_tip_layout_sure);
		Button btnCancel = (Button) mDialog.findViewById(R.id.btn_tip_layout_cancel);
		if (sure != null) {
			btnSure.setText(sure);
		}
		btnCancel.setText(cancel);
		btnCancel.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
		btnSure.setOnClickListener(listener);
		// Both buttons share one listener, so that listener must use the clicked view to tell them
		// apart.
		btnCancel.setOnClickListener(listener);
		mDialog.show();
	}

	public void hideTipAlert2() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void setCancleableOf(boolean cancelable) {
		if (mDialog != null) {
			mDialog.setCancelable(cancelable);
		}
	}
}
