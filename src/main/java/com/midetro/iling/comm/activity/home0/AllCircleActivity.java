/*
 * Shows a paged, pull-to-refresh list of circles fetched from the server ten at a time. onCreate,
 * onResume and onRefresh reset to page 1 and request, while onLoadMore advances the page.
 * requestCallBack reads refreshFlg to decide whether the result replaces the adapter's list or is
 * appended to it. pageIndex, refreshFlg and mRefreshing are the state shared between the request
 * and its callbacks.
 */
package com.midetro.iling.comm.activity.home0;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.CircleListAdapter;
import com.midetro.iling.comm.bean.CircleInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class AllCircleActivity extends BaseAutoActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.list_all_circle_info)
	private XListView mAllList; // 全部圈子列表
	private CircleListAdapter mCircleListAdapter;
	/**
	 * Static, so all instances of this activity share one counter; every refresh path sets it back
	 * to 1 before requesting.
	 */
	private static int pageIndex = 1; // 当前页码
	private boolean refreshFlg = true;// 是否是调用刷新方法
	/**
	 * True while a refresh request is outstanding; sendRequest copies it from refreshFlg, and both
	 * callbacks clear it.
	 */
	private boolean mRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_circle);
		ViewUtils.inject(this);

		mBtnBackLeft.setVisibility(View.VISIBLE);
		mBtnBackLeft.setText("返回");
		mTvTitle.setText("全部圈子");

		mCircleListAdapter = new CircleListAdapter(this);
		pageIndex = 1;
		refreshFlg = true;
		sendRequest();
		mAllList.setPullLoadEnable(true);
		mAllList.setPullRefreshEnable(true);
		mAllList.setXListViewListener(this);
		mAllList.setAdapter(mCircleListAdapter);
	}

	@Override
	public void configActionBar() {

	}

	@OnClick(R.id.layout_topbar_btn_left)
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for 10 items of page pageIndex with flg 0, adding userid only when a user is logged in;
	 * the reply arrives in requestCallBack or requestFailed.
	 */
	protected void sendRequest() {
		mRefreshing = refreshFlg;
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("num", "10");
		mParams.addBodyParameter("pnum", pageIndex + "");
		mParams.addBodyParameter("flg", "0");
		if (ILCApplication.sApp.getUserInfo() != null) {
			mParams.addBodyParameter("userid", ILCApplication.sApp
					.getUserInfo().getId());
		}

		sendRequest(mParams, RequestType.MYCIRCLE);
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		mRefreshing = false;
		mAllList.stopRefresh();
		mAllList.stopLoadMore();
		LinkedList<CircleInfo> list = mGson.fromJson(dataJson,
				new TypeToken<LinkedList<CircleInfo>>() {
				}.getType());
		// The footer is shown only when a full page of 10 or more arrived; it is not hidden here
		// when fewer come back.
		if (null != list && list.size() >= 10) {
			mAllList.mFooterView.setVisibility(View.VISIBLE);
		}
		if (refreshFlg) {
			if (null != list && list.size() != 0) {
				// Clearing first makes a refresh replace the list, while an empty refresh result
				// leaves the old items and only shows a toast.
				mCircleListAdapter.mCircleInfosList.clear();
				mCircleListAdapter.setmCircleInfosList(list);
				mCircleListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "无数据！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (null != list && list.size() != 0) {
				mCircleListAdapter.mCircleInfosList.addAll(list);
				mCircleListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		mRefreshing = false;
		mAllList.stopRefresh();
		mAllList.stopLoadMore();
		// A failed load-more goes back to the previous page so the same page is requested again.
		if (!refreshFlg && pageIndex > 1) {
			pageIndex -= 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		refreshFlg = true;
		sendRequest();
	}

	@Override
	public void onRefresh() {
		refreshFlg = true;
		pageIndex = 1;
		sendRequest();
	}

	@Override
	public void onLoadMore() {
		// A load-more during a refresh is dropped, so it cannot change the page or the
		// replace-or-append mode that the pending reply will use.
		if (mRefreshing) {
			mAllList.stopLoadMore();
			return;
		}
		refreshFlg = false;
		// After a refresh of page 1, the first load-more requests pnum 2; if that fails,
		// requestFailed returns the counter to 1.
		pageIndex += 1;
		sendRequest();
	}

}
