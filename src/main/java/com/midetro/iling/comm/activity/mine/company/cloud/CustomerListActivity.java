/*
 * Lets the user search the customers of the logged-in user's company, 10 per page, and returns the
 * picked customer's id and long name to the calling screen as an OK result. onCreate wires the
 * list and loads page 1. The search button, the keyboard Enter key and pull-down all go through
 * onRefresh, which clears the list and starts again at page 1, while pull-up asks for the next
 * page. Replies land in requestCallBack, which appends rows, or in requestFailed. Both share
 * pageIndex with the request builder.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.CustomerListAdapter;
import com.midetro.iling.comm.bean.CustomerBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择客户
 */
public class CustomerListActivity extends BaseAutoActivity implements XListView.IXListViewListener {
	/** 返回 */
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	/** 标题 */
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	/**搜索框*/
	@ViewInject(R.id.et_search)
	private EditText mEtSearch;

	/**搜索*/
	@ViewInject(R.id.ib_search)
	private ImageButton mIbSearch;
	
	/** 客户列表 */
	@ViewInject(R.id.list)
	private XListView mListView;

	/**
	 * Rows shown by the adapter and read by item clicks; only onRefresh empties it and only
	 * requestCallBack adds to it.
	 */
	private List<CustomerBean> dataList;
	private CustomerListAdapter adapter;

	/**
	 * One-based page sent as "pnum"; it is raised before a load-more request and lowered again
	 * when that page brings nothing, never below 1.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_list);
		ViewUtils.inject(this);

		initView();

		// Loads page 1 with whatever the search box holds at this point.
		sendRequestSearch();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		mTvTitle.setText("客户");
		mBtnBack.setVisibility(View.VISIBLE);

		// 初始化mListView
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setFooterDividersEnabled(false);
		dataList = new LinkedList<CustomerBean>();
		adapter = new CustomerListAdapter(this, dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				CustomerBean bean = dataList.get(position - 1);

				Intent intent = new Intent();
				// The caller reads these two extras from the returned Intent.
				intent.putExtra("id", bean.getId());
				intent.putExtra("name", bean.getLongname());

				setResult(RESULT_OK, intent);

				CustomerListActivity.this.finish();
			}
		});

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			/** 软键盘回车键处理 */
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// These actions are consumed (true) whatever their key action; any other action is
				// left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_NULL || actionId == KeyEvent.KEYCODE_ENTER) {
					ret = true;
					// Only the key release, or an editor action sent without a key event, starts a search,
					// so one Enter press gives one request; returning true consumes both the press and the release.
					switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
					case KeyEvent.ACTION_UP: // 抬起动作
						onRefresh();
						break;
					default:
						break;
					}
				}
				return ret;
			}
		});
	}

	/**
	 * OnClick事件处理
	 */
	@OnClick({ R.id.layout_topbar_btn_left, R.id.ib_search })
	private void OnClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.layout_topbar_btn_left:
			this.finish();
			break;
		case R.id.ib_search:
			onRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
	}

	/**
	 * 发送搜索请求
	 */
	private void sendRequestSearch() {
		// Replaces the inherited params on every request; the body carries the company of the
		// logged-in user, the search text, the page and a fixed page size of 10.
		mParams = new RequestParams();
		mParams.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		mParams.addBodyParameter("customer", mEtSearch.getText().toString());
		mParams.addBodyParameter("pnum", pageIndex + "");
		mParams.addBodyParameter("num", "10");

		// The reply comes back later through requestCallBack or requestFailed tagged GETCUST.
		sendRequest(mParams, RequestType.GETCUST);
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Emptied before the request so the new search's rows are not appended after the old ones.
		dataList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		sendRequestSearch();
		// Both indicators are stopped straight after sending, not when the reply arrives.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/** 上拉加载 */
	@Override
	public void onLoadMore() {
		// Advances first so the request asks for the next page; the callbacks undo this if that
		// page is empty or fails.
		pageIndex ++;
		sendRequestSearch();
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case GETCUST:
			List<CustomerBean> list = mGson.fromJson(dataJson, new TypeToken<List<CustomerBean>>() {
			}.getType());
			// An empty page rolls the counter back, e.g. after pull-up from page 2 to 3 with no
			// rows it returns to 2, so the next pull-up asks for page 3 again.
			if (list == null || list.size() == 0) {
				pageIndex--;
				if (pageIndex < 1) {
					pageIndex = 1;
				}
			} else {
				dataList.addAll(list);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		if (type == RequestType.GETCUST) {
			// Same rollback as an empty page, so a failed load-more can be retried for the same
			// page.
			pageIndex--;
			if (pageIndex < 1) {
				pageIndex = 1;
			}
		}
	}
}
