/*
 * Watches every global layout of the activity's decor view and compares the window's visible frame
 * height with the last height it recorded. A drop of more than 200 pixels is reported as the
 * keyboard showing and a rise of more than 200 as it hiding, each with the size of the change.
 */
package com.midetro.iling.comm.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard showing and hiding, seen as the activity's visible height changing.
 */
public class SoftKeyBoardListener {

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
		final View root = activity.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int mVisibleHeight;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);
				int height = r.height();
				// The first layout only records the baseline, and changes of 200 or less leave it
				// untouched. Example: 1800 then 1000 calls keyBoardShow(800) and records 1000 as
				// the new baseline.
				if (mVisibleHeight == 0) {
					mVisibleHeight = height;
				} else if (mVisibleHeight - height > 200) {
					listener.keyBoardShow(mVisibleHeight - height);
					mVisibleHeight = height;
				} else if (height - mVisibleHeight > 200) {
					listener.keyBoardHide(height - mVisibleHeight);
					mVisibleHeight = height;
				}
			}
		});
	}
}
