package com.midetro.iling.comm.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Message dialog with the given confirm button and a cancel button. The host activity implements
 * DoClickListener and gets true for confirm, false for cancel.
 */
public class PromptDialogFragment extends DialogFragment {

	public interface DoClickListener {
		void doClick(boolean isOk);
	}

	public static PromptDialogFragment newInstance(String message, String button) {
		PromptDialogFragment f = new PromptDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("button", button);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((DoClickListener) getActivity()).doClick(which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		return new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(getArguments().getString("message"))
				.setPositiveButton(getArguments().getString("button"), click).setNegativeButton("取消", click).create();
	}
}
