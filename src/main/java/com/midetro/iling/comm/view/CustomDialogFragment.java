package com.midetro.iling.comm.view;

import android.app.DialogFragment;

/**
 * Region dialog; only its result callback, implemented by the hosts, is used.
 */
public class CustomDialogFragment extends DialogFragment {

	public interface OnCustomDialogFragmentClickListener {
		void onDialogDone(String province, String city, String area);
	}
}
