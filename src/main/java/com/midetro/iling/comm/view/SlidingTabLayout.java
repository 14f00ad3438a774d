/*
 * Horizontal scroll view holding a LinearLayout strip with one tab per page of a ViewPager's
 * adapter, built by setViewPager. setViewPager also installs a page listener that records the
 * scroll position and offset during swipes and the selection on page changes. That listener
 * forwards every event to the one set through setOnPageChangeListener. dispatchDraw reads this
 * state to draw a faint bottom edge, separators and an indicator that slides as the pager scrolls.
 * setCustomTabView takes effect only if called before setViewPager, since the tabs are built
 * there.
 */
package com.midetro.iling.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager and titled by getPageTitle, with a line under the
 * selected one. The selection follows the pager and tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final LinearLayout mStrip;
	private final Paint mPaint = new Paint();
	private final float mDensity;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mTabLayoutId, mTabTextId;
	/**
	 * The indicator height is in dp and is multiplied by the density when drawn, so the default is
	 * 2 dp.
	 */
	private int mIndicatorColor = 0xff33b5e5, mIndicatorHeight = 2;
	private boolean mBottomEdge = true, mSeparator = true;
	private int mPosition, mScrollPosition;
	private float mOffset;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mStrip = new LinearLayout(context);
		addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSelectedIndicatorColors(int... colors) {
		// Only the first color is used; an empty array throws ArrayIndexOutOfBoundsException.
		mIndicatorColor = colors[0];
		invalidate();
	}

	/** Indicator thickness in dp. */
	public void setIndicatorHeight(int height) {
		mIndicatorHeight = height;
		invalidate();
	}

	public void isShowBottomEdge(boolean show) {
		mBottomEdge = show;
		invalidate();
	}

	public void isShowSeparator(boolean show) {
		mSeparator = show;
		invalidate();
	}

	public void setCustomTabView(int layoutId, int textViewId) {
		mTabLayoutId = layoutId;
		mTabTextId = textViewId;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentPosition() {
		return mPosition;
	}

	public void setViewPager(ViewPager viewPager) {
		mStrip.removeAllViews();
		mViewPager = viewPager;
		// This takes the pager's single listener slot, and a listener set on the pager directly
		// afterwards would replace it; events therefore reach mListener by forwarding.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				mScrollPosition = position;
				mOffset = offset;
				invalidate();
				if (mListener != null) {
					mListener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View tab;
			TextView title;
			// With a custom layout, the title TextView is looked up inside it by mTabTextId;
			// otherwise a centered plain TextView serves as both tab and title.
			if (mTabLayoutId != 0) {
				tab = LayoutInflater.from(getContext()).inflate(mTabLayoutId, mStrip, false);
				title = (TextView) tab.findViewById(mTabTextId);
			} else {
				tab = title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
			}
			title.setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly, and setFillViewport makes the strip
			// at least as wide as this view.
			mStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		// Resetting mScrollPosition and mOffset snaps the indicator to the selected tab instead of
		// waiting for the next scroll callback.
		mPosition = mScrollPosition = position;
		mOffset = 0;
		for (int i = 0; i < mStrip.getChildCount(); i++) {
			mStrip.getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = getHeight(), count = mStrip.getChildCount();
		mPaint.setColor(0x1a000000);
		if (mBottomEdge) {
			// A strip one dp high in translucent black along the bottom of the tabs.
			canvas.drawRect(0, height - mDensity, mStrip.getWidth(), height, mPaint);
		}
		for (int i = 1; mSeparator && i < count; i++) {
			float x = mStrip.getChildAt(i).getLeft();
			canvas.drawRect(x, height / 4f, x + mDensity, height * 3 / 4f, mPaint);
		}
		// Skips the indicator when the strip has no tab at that position, for example before any
		// tabs exist.
		if (mScrollPosition < count) {
			View tab = mStrip.getChildAt(mScrollPosition);
			float left = tab.getLeft(), right = tab.getRight();
			if (mOffset > 0 && mScrollPosition + 1 < count) {
				View next = mStrip.getChildAt(mScrollPosition + 1);
				// The indicator moves toward the next tab by the pager's offset. Example: tab 0
				// spans 0 to 100 and tab 1 spans 100 to 200; at offset 0.5 the indicator spans 50
				// to 150.
				left += (next.getLeft() - left) * mOffset;
				right += (next.getRight() - right) * mOffset;
			}
			mPaint.setColor(mIndicatorColor);
			canvas.drawRect(left, height - mIndicatorHeight * mDensity, right, height, mPaint);
		}
	}
}
