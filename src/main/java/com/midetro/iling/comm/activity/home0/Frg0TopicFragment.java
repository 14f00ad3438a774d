/*
 * Shows a paged list of hot topics in an XListView, where pull-to-refresh reloads page 1 and
 * replaces the list, and load-more asks for the next page and appends it. The first request fires
 * once, as soon as the fragment is both visible and has built its view; onResume and
 * setUserVisibleHint each check this. Responses arrive in requestCallBack, which hands the JSON to
 * parseData. There refreshFlg picks between replacing and appending into mList, the list the
 * adapter is given. mRefreshing stops a load-more from starting while a refresh request is still
 * pending. Tapping a row opens CircleDetailActivity with that topic's id and sort.
 */
package com.midetro.iling.comm.activity.home0;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.Frg0TopicAdapter;
import com.midetro.iling.comm.bean.HotTopicBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.home.Home0HomeFragment;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/*=====================================
 * 类名:Frg0TopicFragment(热门话题)
 *=====================================
 */
public class Frg0TopicFragment extends BaseFragment implements
		XListView.IXListViewListener, Home0HomeFragment.OnHome0Listener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.lv_frg0_hot_topic)
	private XListView mLvTopic;

	private Frg0TopicAdapter mAdapter;
	private LinkedList<HotTopicBean> mList;

	private boolean isInit;
	private View view;
	private boolean isCreate = false;
	/**
	 * Page number sent to the server, starting at 1; rolled back when a load-more fails or returns
	 * nothing.
	 */
	private int pnum = 1;
	/**
	 * Page size sent with each request and compared with the result size to decide whether the
	 * footer shows.
	 */
	private int num = 10;
	/**
	 * True when the current request is a refresh that replaces the list, false for a load-more
	 * that appends.
	 */
	private boolean refreshFlg = true;
	private boolean mRefreshing = false;

	@Override
	protected View onBindContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so a reused view must leave its old parent before
		// being returned, or adding it to the new container would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_frg0_hot_topic, null);
			isCreate = true;
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isInit is reset so whichever of onResume or setUserVisibleHint sees the fragment visible
		// and created first loads the list, and the other does not load it again.
		if (getUserVisibleHint() && isInit && isCreate) {
			isInit = false;
			getTopicList();
		}
	}

	@Override
	protected void initdata() {
		mList = new LinkedList<HotTopicBean>();
		mAdapter = new Frg0TopicAdapter(getContext());
		mAdapter.setmList(mList);
		mLvTopic.setAdapter(mAdapter);
		mLvTopic.setPullLoadEnable(true);
		mLvTopic.setFooterDividersEnabled(false);
		mLvTopic.setXListViewListener(this);
		mLvTopic.setOnItemClickListener(this);
	}

	@OnClick({})
	private void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/* 获取热门话题 */
	private void getTopicList() {
		// mRefreshing becomes true only for refresh requests, so load-more is blocked only while a
		// refresh is pending.
		mRefreshing = refreshFlg;
		RequestParams params = new RequestParams();
		params.addBodyParameter("pnum", pnum + "");
		params.addBodyParameter("num", num + "");

		sendRequest(params, RequestType.HOT_TOPIC_LIST);
	}

	private void parseData(String dataJson) {
		ArrayList<HotTopicBean> list = mGson.fromJson(dataJson,
				new TypeToken<ArrayList<HotTopicBean>>() {
				}.getType());
		if (refreshFlg) {
			mAdapter.getmList().clear();
			if (list != null) {
				mList.addAll(list);
			}
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty page undoes the increment, so after page 3 comes back empty pnum returns to
			// 2 and the next load-more asks for page 3 again.
			if (list != null && list.size() != 0) {
				mList.addAll(list);
				mAdapter.setmList(mList);
				mAdapter.notifyDataSetChanged();
			} else {
				pnum--;
				showToast("数据已全部加载！");
				return;
			}
		}
		// The footer shows only while the last page came back full (num).
		if (list != null && list.size() >= num) {
			mLvTopic.mFooterView.setVisibility(View.VISIBLE);
		} else {
			mLvTopic.mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case HOT_TOPIC_LIST:
			mRefreshing = false;
			LogUtils.d(dataJson);
			parseData(dataJson);
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		mRefreshing = false;
		// A failed load-more rolls the page back, for example from 4 to 3, so the same page is
		// retried; a failed refresh leaves pnum at 1.
		if (type == RequestType.HOT_TOPIC_LIST && !refreshFlg && pnum > 1) {
			pnum--;
		}
	}

	@Override
	public void onRefresh() {
		pnum = 1;
		refreshFlg = true;
		getTopicList();
		// The pull indicators are stopped right after the request is sent, not when it answers.
		mLvTopic.stopLoadMore();
		mLvTopic.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// While a refresh is pending, the page is not advanced, so nothing is appended to a list
		// that the refresh is about to clear.
		if (mRefreshing) {
			mLvTopic.stopLoadMore();
			return;
		}
		pnum++;
		refreshFlg = false;
		getTopicList();
		mLvTopic.stopLoadMore();
		mLvTopic.stopRefresh();
	}

	@Override
	public void onTranParamsHome0(HashMap<Object, Object> map) {
		Toast.makeText(getContext(), "来自父Fragment的通知：" + map.get("topic"),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isInit && isCreate) {
			isInit = false;
			getTopicList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header view, so shift the position by one
		int realPosition = position - 1;
		Bundle bundle = new Bundle();
		// realPosition indexes mList, which holds only the data rows.
		bundle.putString("id", mList.get(realPosition).getTid());
		bundle.putString("sort", mList.get(realPosition).getLx());
		startNextActivity(bundle, CircleDetailActivity.class);
	}
}
