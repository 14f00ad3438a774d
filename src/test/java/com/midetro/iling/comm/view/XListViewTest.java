package com.midetro.iling.comm.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists of every screen: a pull down past the top refreshes, only when enabled and only a long enough pull. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private final int[] calls = new int[2];

	private XListView list() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(a);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		a.setContentView(list);
		return list;
	}

	private static void pull(XListView list, float by) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 10 + by * i / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, 10 + by, 0));
	}

	@Test
	public void aLongPullRefreshesAShortOneDoesNotNorADisabledList() {
		XListView list = list();
		pull(list, 20);
		assertEquals(0, calls[0]);
		pull(list, 600);
		assertEquals(1, calls[0]);
		list.stopRefresh();
		list.setPullRefreshEnable(false);
		pull(list, 600);
		assertEquals(1, calls[0]);
		list.setPullLoadEnable(true);
		list.mFooterView.performClick();
		assertEquals(1, calls[1]);
	}
}
