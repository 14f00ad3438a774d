/*
 * Shows the home screen as a ViewPager of tab fragments under a SlidingTabLayout. The page set
 * depends on login: with user info present the order is MyCircle, Topic, Circle, Enterprise, and
 * without it Topic, Circle, Enterprise. initdata builds the pages once and registers a Handler
 * with the application. Message 13 on that handler throws the pages away and rebuilds them for the
 * current login state. paramsFromHome0ActivityTo0Fragment passes a parameter map to whichever page
 * is showing, and onDestroy unregisters the handler and clears its queue.
 */
package com.midetro.iling.comm.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.Frg0CircleFragment;
import com.midetro.iling.comm.activity.home0.Frg0EnterpriseFragment;
import com.midetro.iling.comm.activity.home0.Frg0MyCircleActivity;
import com.midetro.iling.comm.activity.home0.Frg0TopicFragment;
import com.midetro.iling.comm.activity.home0.SearchCirCleActivity;
import com.midetro.iling.comm.adapter.Frg0VpAdapter;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.SlidingTabLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @类别说明：首页home0
 */
public class Home0HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	/**
	 * Filled by ViewUtils.inject in onBindContentView; these stay null until that call runs.
	 */
	@ViewInject(R.id.img_frg0_hot_search)
	private ImageButton mIbSearch;
	@ViewInject(R.id.st_frg0_hot_tab)
	private SlidingTabLayout mStTabLayout;
	@ViewInject(R.id.vp_frg0_content)
	private ViewPager mVpFrg0;

	/**
	 * Kept so the handler can look views up again after the first binding.
	 */
	private View view;
	/**
	 * The activity's FragmentManager rather than a child manager; page fragments are added through
	 * it by the adapter and removed through it during a rebuild.
	 */
	private FragmentManager fm;
	/**
	 * Page order decides tab indexes: MyCircle sits at 0 only when logged in, which shifts Circle
	 * from index 1 to index 2.
	 */
	private ArrayList<Fragment> mList;
	private Frg0VpAdapter mAdapter;
	private Frg0TopicFragment mFrgTopic;
	private Frg0CircleFragment mFrgCircle;
	private Frg0EnterpriseFragment mFrgEnterprise;
	private Frg0MyCircleActivity mFrgMyCircle;
	private OnHome0Listener home0Listener;
	/**
	 * Refreshed from the tab layout each time a parameter map is routed.
	 */
	private int currentFrg = 0;
	/**
	 * Set to 1 when user info exists and 0 otherwise; recomputed on each rebuild message.
	 */
	private int logStatus;

	@Override
	protected View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_0_home, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void configActionBar() {
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initdata() {
		/**
		 * 接听广播
		 */
		fm = getActivity().getSupportFragmentManager();
		// Lets other components post message 13 to this fragment; onDestroy clears it.
		ILCApplication.sApp.getHandleBean().setHome0Handle(handler);
		mList = new ArrayList<Fragment>();
		mFrgTopic = new Frg0TopicFragment();
		mFrgCircle = new Frg0CircleFragment();
		mFrgEnterprise = new Frg0EnterpriseFragment();
		mFrgMyCircle = new Frg0MyCircleActivity();
		// Login is judged only by whether user info is non-null.
		if (ILCApplication.sApp.getUserInfo() != null) {
			mList.add(mFrgMyCircle);
			mList.add(mFrgTopic);
			mList.add(mFrgCircle);
			mList.add(mFrgEnterprise);
		} else {
			mList.add(mFrgTopic);
			mList.add(mFrgCircle);
			mList.add(mFrgEnterprise);
		}
		mAdapter = new Frg0VpAdapter(getActivity().getSupportFragmentManager());
		mAdapter.setmList(mList);
		mVpFrg0.setAdapter(mAdapter);
		mStTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.txt_blue_main));
		mStTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
		mStTabLayout.isShowBottomEdge(false);
		mStTabLayout.isShowSeparator(false);
		mStTabLayout.setIndicatorHeight(2);
		mStTabLayout.setCustomTabView(R.layout.tab_home0_hot, R.id.tv_tab_home0_hot_title);
		// Attached after the adapter is set, the same order the rebuild in the handler follows.
		mStTabLayout.setViewPager(mVpFrg0);
		// This fragment is the page listener, though its three page callbacks do nothing.
		mStTabLayout.setOnPageChangeListener(this);
	}

	@OnClick({ R.id.img_frg0_hot_search })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_frg0_hot_search:
			// Opens the search screen with no extra arguments.
			startNextActivity(null, SearchCirCleActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	public interface OnHome0Listener {
		void onTranParamsHome0(HashMap<Object, Object> map);
	}

	public void setOnHome0Listener(OnHome0Listener home0Listener) {
		this.home0Listener = home0Listener;
	}

	/**
	 * Reads the live tab index and the current login state, then picks a target. Logged in, index
	 * 2 goes to Circle and index 0 to MyCircle; logged out, index 1 goes to Circle. Any other case
	 * drops the map. For example, a logged-in user on tab 1 (Topic) gets nothing.
	 */
	public void paramsFromHome0ActivityTo0Fragment(HashMap<Object, Object> map) {
		currentFrg = mStTabLayout.getCurrentPosition();
		if (ILCApplication.sApp.getUserInfo() != null) {
			if (currentFrg == 2) {
				mFrgCircle.onTranParamsHome0(map);
			} else if (currentFrg == 0) {
				mFrgMyCircle.onTranParamsHome0(map);
			}
		} else {
			if (currentFrg == 1) {
				mFrgCircle.onTranParamsHome0(map);
			}
		}

	}

	/**
	 * 接听广播
	 */
	private boolean changeBroad = false;
	/**
	 * A no-argument Handler runs messages on the Looper of the thread that constructs this
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 登录状态变化，重建页面（值同 Const.home0boasthandle）
			case 13:
				logStatus = 0;
				changeBroad = true;
				if (ILCApplication.sApp.getUserInfo() != null)
					logStatus = 1;
				// Looks the pager up again from the saved root view before reattaching it.
				mVpFrg0 = (ViewPager) view.findViewById(R.id.vp_frg0_content);
				// Each old page is removed in its own transaction. commitAllowingStateLoss lets
				// removal go ahead even after state has been saved, at the cost of the change
				// possibly not being restored.
				for (Fragment frg : mList) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.remove(frg);
					ft.commitAllowingStateLoss();
				}
				mList.clear();
				// A new adapter and new fragment instances keep old pages from being reused under
				// the new tab layout.
				mAdapter = new Frg0VpAdapter(fm);
				mFrgTopic = new Frg0TopicFragment();
				mFrgCircle = new Frg0CircleFragment();
				mFrgEnterprise = new Frg0EnterpriseFragment();
				mFrgMyCircle = new Frg0MyCircleActivity();

				// Uses the same page order as initdata, so routing by tab index stays consistent.
				if (logStatus == 1) {
					mList.add(mFrgMyCircle);
					mList.add(mFrgTopic);
					mList.add(mFrgCircle);
					mList.add(mFrgEnterprise);
					mAdapter.setmList(mList);
					mVpFrg0.setAdapter(mAdapter);
					mStTabLayout.setViewPager(mVpFrg0);
				} else if (logStatus == 0) {
					mList.add(mFrgTopic);
					mList.add(mFrgCircle);
					mList.add(mFrgEnterprise);
					mAdapter.setmList(mList);
					mVpFrg0.setAdapter(mAdapter);
					mStTabLayout.setViewPager(mVpFrg0);
				}
				getView().invalidate();
				// The listener is set again after setViewPager, matching the order in initdata.
				mStTabLayout.setOnPageChangeListener(Home0HomeFragment.this);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops new posts; removeCallbacksAndMessages(null) then drops any
		// queued rebuild, so none runs after the fragment is gone.
		ILCApplication.sApp.getHandleBean().setHome0Handle(null);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
