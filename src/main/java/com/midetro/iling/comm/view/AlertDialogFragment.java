/*
 * Two-button dialog fragment. newInstance puts the title, message and button labels into the
 * fragment's argument Bundle, and onCreateDialog reads them back to build an AlertDialog.
 */
package com.midetro.iling.comm.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Two-button question dialog. The host activity implements DoClickListener and gets 1 for the
 * first button and 2 for the second.
 */
public class AlertDialogFragment extends DialogFragment {

	public interface DoClickListener {
		void doClick(int selected);
	}

	public static AlertDialogFragment newInstance(String title, String message, String button1, String button2) {
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("button1", button1);
		args.putString("button2", button2);
		// Keeping the texts in the arguments rather than in fields lets the framework restore them
		// when it recreates the fragment, for example on rotation.
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setPositiveButton(args.getString("button1"), new DialogInterface.OnClickListener() {
					// The host activity must implement DoClickListener; otherwise this cast throws
					// ClassCastException when a button is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((DoClickListener) getActivity()).doClick(1);
					}
				}).setNegativeButton(args.getString("button2"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((DoClickListener) getActivity()).doClick(2);
					}
				}).create();
	}
}
