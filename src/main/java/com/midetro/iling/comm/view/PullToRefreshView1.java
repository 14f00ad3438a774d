/*
 * Wraps one inflated content view between a header bar, hidden above the top by a negative margin,
 * and a footer bar below it; scrollTo moves the whole layout to reveal either bar.
 * onInterceptTouchEvent records where a gesture starts. It takes over once startPull sees the
 * finger pass the slop toward an edge the content cannot scroll past. onTouchEvent then follows
 * the finger at half speed and, on release, either snaps back or holds the bar open and calls the
 * listener. The caller must then call a RefreshComplete method to scroll back.
 */
package com.midetro.iling.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.lib.R;

/**
 * Vertical container around one content view. Pulling down when the content is at its top calls
 * the header listener, pulling up when it is at its bottom calls the footer listener.
 */
public class PullToRefreshView1 extends LinearLayout {

	public interface OnNewHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView1 view);
	}

	public interface OnNewFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView1 view);
	}

	public TextView mFooterView;
	private TextView mHeaderView;
	private OnNewHeaderRefreshListener mHeaderListener;
	private OnNewFooterRefreshListener mFooterListener;
	/**
	 * mSize is the bar height in pixels (60 dp) and also the pull distance that arms a refresh;
	 * mSlop is the system touch slop.
	 */
	private final int mSize, mSlop;
	private float mDownY;
	/** -1 while pulling the header down, 1 while pulling the footer up. */
	private int mPull;
	private String mLastUpdated = "";

	public PullToRefreshView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSize = (int) (60 * getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHeaderView = bar();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mSize);
		// A negative top margin equal to the header's height places it just above the visible
		// area, so a negative scroll reveals it.
		lp.topMargin = -mSize;
		addView(mHeaderView, 0, lp);
		mFooterView = bar();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mSize));
		// showHints uses both bars, so neither it nor setLastUpdated may run before inflation
		// finishes.
		showHints(0);
	}

	private TextView bar() {
		TextView v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		return v;
	}

	public void setOnNewHeaderRefreshListener(OnNewHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnNewFooterRefreshListener(OnNewFooterRefreshListener l) {
		mFooterListener = l;
	}

	public void setLastUpdated(String lastUpdated) {
		mLastUpdated = getContext().getString(R.string.xlistview_header_last_time) + lastUpdated;
		showHints(getScrollY());
	}

	public void onHeaderRefreshComplete() {
		scrollTo(0, 0);
		showHints(0);
	}

	public void onFooterRefreshComplete() {
		scrollTo(0, 0);
		showHints(0);
	}

	private void showHints(int offset) {
		mHeaderView.setText(getContext().getString(offset <= -mSize ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal) + (mLastUpdated.length() > 0 ? "\n" + mLastUpdated : ""));
		mFooterView.setText(offset >= mSize ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private static boolean canScroll(View v, int direction) {
		// A view counts as scrollable if it or any descendant can scroll in the given direction
		// (-1 up, 1 down), so lists nested inside the content are respected.
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (canScroll(g.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts a pull once the finger moved past the slop towards an edge the content is at. */
	private boolean startPull(MotionEvent e) {
		float dy = e.getRawY() - mDownY;
		// A pull needs the header, content and footer (more than two children) and a listener for
		// the chosen direction. Index 1 is the content because the header sits at index 0. Once
		// set, mPull stays until the gesture ends, so the direction cannot flip mid-pull.
		if (mPull == 0 && Math.abs(dy) > mSlop && getChildCount() > 2
				&& (dy > 0 ? mHeaderListener != null && !canScroll(getChildAt(1), -1)
						: mFooterListener != null && !canScroll(getChildAt(1), 1))) {
			mPull = dy > 0 ? -1 : 1;
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getRawY();
			mPull = 0;
		}
		return e.getAction() == MotionEvent.ACTION_MOVE && startPull(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int pull = e.getAction() == MotionEvent.ACTION_DOWN ? 0 : startPull(e) ? mPull : 0;
		// Half the finger travel, negative when pulling down. Example at density 1: moving 150 px
		// down gives -75, past -60, so the header shows its ready hint. The clamp stops a header
		// pull from scrolling the footer into view, and the reverse.
		int offset = (int) (mDownY - e.getRawY()) / 2;
		offset = pull < 0 ? Math.min(offset, 0) : Math.max(offset, 0);
		if (e.getAction() == MotionEvent.ACTION_MOVE && pull != 0) {
			scrollTo(0, offset);
			showHints(offset);
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			mPull = 0;
			// Releasing past mSize holds the bar fully open at exactly mSize, shows the loading
			// text and calls the listener. That listener is non-null because startPull required
			// it. A shorter pull scrolls back to 0.
			if (pull < 0 && offset <= -mSize) {
				scrollTo(0, -mSize);
				mHeaderView.setText(R.string.xlistview_header_hint_loading);
				mHeaderListener.onHeaderRefresh(this);
			} else if (pull > 0 && offset >= mSize) {
				scrollTo(0, mSize);
				mFooterView.setText(R.string.xlistview_header_hint_loading);
				mFooterListener.onFooterRefresh(this);
			} else {
				scrollTo(0, 0);
			}
		}
		return true;
	}
}
