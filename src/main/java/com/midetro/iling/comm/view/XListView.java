/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, both built from Row views
 * added once in the constructor. onTouchEvent turns downward drags at the top of the list into
 * header height through setHeader. On release the header either collapses or holds at mReady and
 * calls onRefresh. The footer's click and onScroll both go through loadMore. mRefreshing and
 * mLoading block repeat callbacks until the caller calls stopRefresh or stopLoadMore.
 */
package com.midetro.iling.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midetro.lib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down header row (position 0) that calls onRefresh and a footer row that
 * calls onLoadMore when tapped or scrolled to.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public Row mHeaderView, mFooterView;
	private TextView mHint, mTime, mFooterText;
	private IXListViewListener mListener;
	private boolean mEnableRefresh = true, mEnableLoad, mRefreshing, mLoading;
	private int mScrollState;
	/**
	 * -1 means no pointer position yet. onTouchEvent seeds it from whatever event comes first, so
	 * a MOVE with no prior DOWN gives a dy of zero.
	 */
	private float mLastY = -1;
	/** Header height from which releasing refreshes. */
	private final int mReady;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Ten density-independent pixels in raw pixels. mReady is six of them, for example 60px at
		// density 1 and 180px at density 3.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mReady = pad * 6;
		mHeaderView = new Row(context, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// Zero keeps the header collapsed until a drag grows it, because Row.onMeasure forces this
		// exact height.
		mHeaderView.height = 0;
		mHeaderView.setPadding(0, 0, 0, pad);
		mHint = new TextView(context);
		mTime = new TextView(context);
		mHeaderView.addView(mHint);
		mHeaderView.addView(mTime);
		setHeader(0);
		// The header is added as not selectable, so it stays at position 0 ahead of the adapter's
		// rows.
		addHeaderView(mHeaderView, null, false);
		setHeaderDividersEnabled(false);
		mFooterView = new Row(context, Gravity.CENTER);
		mFooterView.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
		mFooterText = new TextView(context);
		mFooterText.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.addView(mFooterText);
		// The footer stays hidden until setPullLoadEnable(true), and loadMore also refuses while
		// it is hidden.
		mFooterView.setVisibility(GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mTime.setText(getContext().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
		// This runs even when no refresh was active, so calling stopRefresh also collapses a
		// half-pulled header.
		setHeader(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeader(int h) {
		mHeaderView.height = Math.max(h, 0);
		// A running refresh shows the loading hint whatever the height. Otherwise the hint
		// switches to ready once the header reaches mReady.
		mHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
				: h >= mReady ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		mHeaderView.requestLayout();
	}

	private void loadMore() {
		// All four guards must hold. mLoading then stays true, blocking further calls from taps or
		// scrolls, until stopLoadMore clears it.
		if (mEnableLoad && !mLoading && mFooterView.getVisibility() == VISIBLE && mListener != null) {
			mLoading = true;
			mFooterText.setText(R.string.xlistview_header_hint_loading);
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only while the first row is visible and the header is already open
			// or the finger moves down. An upward drag with the header closed scrolls the list
			// normally.
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.height > 0 || dy > 0)) {
				// Dividing by 1.8 damps the pull: a 90px finger move adds 50px of header.
				// setSelection(0) keeps the list pinned to its top while the header grows.
				setHeader(mHeaderView.height + (int) (dy / 1.8f));
				setSelection(0);
			}
			break;
		default:
			// UP, CANCEL and every other action end the drag. -1 makes the next event reseed the
			// position.
			mLastY = -1;
			if (mEnableRefresh && !mRefreshing && mHeaderView.height > 0) {
				// Release decides the outcome. With mReady at 180, releasing at 150 collapses the
				// header to 0, while releasing at 200 settles it at 180 and calls onRefresh.
				mRefreshing = mHeaderView.height >= mReady;
				setHeader(mRefreshing ? mReady : 0);
				if (mRefreshing && mListener != null) {
					mListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Loading needs a scroll that is not idle reaching the last row. The list must also hold
		// more than its header and footer rows, so an empty adapter never triggers it.
		if (mScrollState != SCROLL_STATE_IDLE && first + visible >= total
				&& total > getHeaderViewsCount() + getFooterViewsCount()) {
			loadMore();
		}
	}

	/** A vertical row whose height can be fixed and that takes no space while GONE. */
	public static class Row extends LinearLayout {
		int height = -1;

		Row(Context context, int gravity) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(gravity);
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			// A negative height leaves normal measuring, while zero or more forces that exact
			// height.
			if (height >= 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthSpec, heightSpec);
			// This runs after the forced height, so a GONE row measures 0 even when a fixed height
			// is set.
			if (getVisibility() == GONE) {
				setMeasuredDimension(getMeasuredWidth(), 0);
			}
		}
	}
}
