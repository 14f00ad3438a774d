/*
 * Shows the signed-in user's score total and a paged list of score entries, which can be switched
 * between an income tab and an outcome tab. onResume requests the total and the first page of the
 * selected tab. The tab buttons set mButton and start again from page one, and onLoadMore asks for
 * the next page. Responses arrive in requestCallBack, which passes list JSON to parsedata, where
 * refreshFlg decides whether the list is replaced or extended. mRefreshing blocks load-more while
 * a first-page request is pending and is cleared on success or failure.
 */
package com.midetro.iling.comm.register;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.AbortUsActivity;
import com.midetro.iling.comm.adapter.MyScroeAdapter;
import com.midetro.iling.comm.bean.MyScoreBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MyScoreActivity extends BaseAutoActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.listview_my_score)
	private XListView mMyScore;

	private ArrayList<MyScoreBean> mList;
	private MyScroeAdapter mAdapter;
	@ViewInject(R.id.income)
	private Button income;
	@ViewInject(R.id.outcome)
	private Button outcome;
	@ViewInject(R.id.allscore)
	private TextView allscore;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mbtn_left;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mbtn_right;
	/**
	 * True selects the income tab, which sends flg "1", and false selects the outcome tab, which
	 * sends flg "2"; the screen starts on income.
	 */
	private boolean mButton = true;

	// 页数
	private int pnum = 1;
	// 页面显示数据条数
	private int num = 10;
	/**
	 * Set by onRefresh and cleared by onLoadMore, so parsedata knows whether a response is page
	 * one or a later page.
	 */
	private boolean refreshFlg = true;
	private boolean mRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myscore);
		ViewUtils.inject(this);
		// Pull refresh starts disabled; load more pages through the footer, which parsedata shows or hides.
		mMyScore.setPullLoadEnable(true);
		mMyScore.setXListViewListener(this);
		mMyScore.setPullRefreshEnable(false);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the total and the selected tab's list are fetched again after
		// returning from another screen.
		sendRequestAllScore();
		onRefresh();
	}

	@Override
	public void configActionBar() {
	}

	private void initView() {
		mbtn_left.setVisibility(View.VISIBLE);
		mbtn_left.setText("返回");
		mTvTitle.setText("我的积分");
		// 获取数据列表
		mList = new ArrayList<MyScoreBean>();
		mAdapter = new MyScroeAdapter(this);
		mMyScore.setAdapter(mAdapter);
		mbtn_right.setVisibility(View.VISIBLE);
		mbtn_right.setText("积分规则");
		mbtn_right.setTextColor(getResources().getColor(R.color.title));
	}

	@OnClick({ R.id.income, R.id.outcome, R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.income:
			outcome.setTextColor(getResources().getColor(R.color.black));
			income.setTextColor(getResources().getColor(R.color.title));
			mButton = true;
			onRefresh();
			break;
		case R.id.outcome:
			outcome.setTextColor(getResources().getColor(R.color.title));
			income.setTextColor(getResources().getColor(R.color.black));

			mButton = false;
			onRefresh();
			break;
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.layout_topbar_btn_right:
			Bundle bundle = new Bundle();
			bundle.putString("url", "2");
			startNextActivity(bundle, AbortUsActivity.class);
			break;
		default:
			break;
		}

	}

	private void sendRequestAllScore() {
		mParams = new RequestParams();
		mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		Log.e("TAG","userid:"+ILCApplication.sApp.getUserInfo().getId());
		sendRequest(mParams, RequestType.ALLSCORE);
	}

	private void sendRequestgetIncome() {
		mParams = new RequestParams();
		mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		mParams.addBodyParameter("flg", "1");
		// Both list requests share pnum and num, so a tab switch must go through onRefresh to
		// reset pnum to 1 before asking for the other tab's first page.
		mParams.addBodyParameter("pnum", pnum + "");
		mParams.addBodyParameter("num", num + "");
		sendRequest(mParams, RequestType.PARTSCORE);
	}

	private void sendRequestgetOutcome() {
		mParams = new RequestParams();
		mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		mParams.addBodyParameter("flg", "2");
		mParams.addBodyParameter("pnum", pnum + "");
		mParams.addBodyParameter("num", num + "");
		sendRequest(mParams, RequestType.PARTSCORE);
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case ALLSCORE:
			// The total is shown as the raw response text, without parsing.
			allscore.setText(dataJson);
			break;
		case PARTSCORE:
			// Clearing the flag here lets onLoadMore run again once page one has arrived.
			mRefreshing = false;
			Log.e("TAG","dataJson:"+dataJson);
			parsedata(dataJson);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 数据解析
	 */
	@SuppressWarnings("unchecked")
	private void parsedata(String dataJson) {
		ArrayList<MyScoreBean> list = mGson.fromJson(dataJson,
				new TypeToken<ArrayList<MyScoreBean>>() {
				}.getType());

		// On a refresh the adapter's list is cleared before the new page is added, so a null page
		// leaves the list empty instead of keeping the other tab's entries.
		if (refreshFlg) {
			mAdapter.getmList().clear();
			if (list != null) {
				mList.addAll(list);
			}
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			// On load-more, a null or empty page means nothing is left: a toast is shown and the
			// list and footer stay as they were.
			if (list == null || list.size() == 0) {
				showToast("数据已全部加载！");
				return;
			}

			mList.addAll(list);
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();
		}

		// The footer shows only when at least 10 entries are listed, which matches the page size
		// num. For example, a first page of 7 entries hides it and a first page of 10 shows it, so
		// a short first page offers no load-more.
		if (mList.size() >= 10) {
			mMyScore.mFooterView.setVisibility(View.VISIBLE);
		} else {
			mMyScore.mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		switch (type) {
		case ALLSCORE:
			Log.e("TAG","error:"+error);
			break;
		case PARTSCORE:
			// A failed list request also clears the flag, so load-more is not blocked for good.
			mRefreshing = false;
			Log.e("TAG","error:"+error);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pnum = 1;
		refreshFlg = true;
		mRefreshing = true;
		if (mButton) {
			sendRequestgetIncome();
		} else {
			sendRequestgetOutcome();
		}

		// The list view's indicators stop as soon as the request is sent, not when the response
		// arrives.
		mMyScore.stopRefresh();
		mMyScore.stopLoadMore();

	}

	@Override
	public void onLoadMore() {
		// While a first-page request is pending, load-more is refused and only the indicators are
		// reset, so a later page cannot be appended before page one replaces the list.
		if (mRefreshing) {
			mMyScore.stopRefresh();
			mMyScore.stopLoadMore();
			return;
		}
		// On load-more, the next page of the selected tab is requested.
		pnum++;
		refreshFlg = false;
		if (mButton) {
			sendRequestgetIncome();
		} else {
			sendRequestgetOutcome();
		}

		mMyScore.stopRefresh();
		mMyScore.stopLoadMore();
	}

}
