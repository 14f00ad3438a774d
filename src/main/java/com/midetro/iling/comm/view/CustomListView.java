/*
 * ViewGroup that asks a CustomAdapter for one view per item and rebuilds them through a
 * DataSetObserver whenever the data changes. onMeasure measures every cell and calls place without
 * layout to get the total height. onLayout then calls place again to position the cells, so both
 * passes share one wrapping rule.
 */
package com.midetro.iling.comm.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.midetro.iling.comm.adapter.CustomAdapter;

/**
 * Lays the adapter's cells out left to right, wrapping into a new row when the width is used up.
 */
public class CustomListView extends ViewGroup {

	private CustomAdapter mAdapter;
	private int mDividerHeight, mDividerWidth;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindCells();
		}

		@Override
		public void onInvalidated() {
			bindCells();
		}
	};

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(CustomAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null; from now on the observer rebuilds the cells on every
		// change.
		adapter.registerDataSetObserver(mObserver);
		bindCells();
	}

	public void setDividerHeight(int dividerHeight) {
		mDividerHeight = dividerHeight;
		requestLayout();
	}

	public void setDividerWidth(int dividerWidth) {
		mDividerWidth = dividerWidth;
		requestLayout();
	}

	private void bindCells() {
		View[] cells = new View[mAdapter.getCount()];
		for (int i = 0; i < cells.length; i++) {
			// The existing child at the same index is offered to the adapter for reuse. All new
			// views are collected before the old children are removed, so reused views can be
			// added back.
			cells[i] = mAdapter.getView(i, i < getChildCount() ? getChildAt(i) : null, this);
		}
		removeAllViews();
		for (View cell : cells) {
			addView(cell);
		}
	}

	/** Places the cells when layout is true; returns the height used. */
	private int place(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		int right = width - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) {
				continue;
			}
			int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
			// A cell wraps only when it would cross the right padding and is not first in its row,
			// so a cell wider than the view gets a row to itself. Example: width 300, no padding,
			// cells 120 wide, divider 10. Cells start at x 0 and 130; the third would end at 380,
			// so it moves to a new row.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + mDividerHeight;
				rowHeight = 0;
			}
			if (layout) {
				c.layout(x, y, x + w, y + h);
			}
			x += w + mDividerWidth;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight + getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Children may be at most as wide as this view and any height; GONE children are skipped
		// both here and in place.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}
}
