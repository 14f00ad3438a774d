/*
 * Lets the user pick one order from a paged server list and hands the choice back to the caller as
 * an activity result. The caller's "orderCode" extra is sent as the filter on each request, ten
 * rows per page. Pull-to-refresh resets to page one and replaces the rows; load-more advances the
 * page and appends them. The pageLoaded flag tells parseDataJson which of those two actions to
 * take. Tapping a row, or receiving RESULT_OK from a child screen, sets RESULT_OK and finishes.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.SOStockOrderListAdapter;
import com.midetro.iling.comm.bean.SOutCkInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 销售出库Activity->选择出库单
 */
public class SOutstockCkListActivity  extends BaseAutoActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject (R.id.list_s_out)
	private XListView mXListView;

	private SOStockOrderListAdapter mStockOrderListAdapter;

	/**
	 * One-based page number sent as "pnum": reset by onRefresh, advanced by onLoadMore, and
	 * stepped back when a load-more request fails.
	 */
	private int currentPage = 1;								// 当前第几页
	/**
	 * True means the next response replaces the list (first load or refresh); false means it is
	 * appended (load-more).
	 */
	private boolean pageLoaded=true;
	private java.lang.String orderNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_s_out_list);
		ViewUtils.inject(this);
		mTvTitle.setText("订单列表");
		mBtnBack.setVisibility(View.VISIBLE);
		// The launching intent must carry extras; otherwise getExtras() returns null and this line
		// throws.
		orderNum = getIntent().getExtras().getString("orderCode");
		
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		// The adapter is created before the first request so parseDataJson always has an adapter
		// to fill.
		mStockOrderListAdapter = new SOStockOrderListAdapter(this);
		sendRequeset();
		mStockOrderListAdapter.notifyDataSetChanged();	// 刷新
		mXListView.setAdapter(mStockOrderListAdapter);							// 添加到ListView
		mStockOrderListAdapter.setmClickedListener(new SOStockOrderListAdapter.onItemClicked(){
			
			@SuppressLint("NewApi")
			@Override
			public void onItemClicked(int id) {
				Intent result = new Intent();
				// The id is used directly as an index into adapter.data, so it must be the row's
				// position in that list.
				result.putExtra("orderCode", mStockOrderListAdapter.data.get(id).getSonbr());
				result.putExtra("custid", mStockOrderListAdapter.data.get(id).getCustid());
				result.putExtra("custName", mStockOrderListAdapter.data.get(id).getCustname());
				setResult(RESULT_OK,result);
				finish();
				
			}
		});
	}

	private void sendRequeset() {
		// mParams is an inherited field that is overwritten on every request.
		mParams = new RequestParams();
		mParams.addBodyParameter("type", "1");
		mParams.addBodyParameter("pnum", currentPage + "");
		// The page size of 10 must match the ">= 10" test in parseDataJson that decides whether
		// more pages may exist.
		mParams.addBodyParameter("num", "10");
		mParams.addBodyParameter("trxCode", orderNum);
		mParams.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		sendRequest(mParams, RequestType.SOCGDDLIST);
						
	}
	
	@OnClick({R.id.layout_topbar_btn_left})
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		}
	}

	@Override
	public void configActionBar() {
		
		
	}

	/**
	 * 解析列表数据
	 * 
	 * @param dataJson
	 */
	private void parseDataJson(java.lang.String dataJson) {
		
		// Gson can return null here, for example on an empty body, which is why every later use
		// checks list for null.
		LinkedList<SOutCkInfo> list = mGson.fromJson(dataJson,new TypeToken<LinkedList<SOutCkInfo>>() {}.getType());
		
		//获取的记录数是否大于等于10，大于等于就说明还有数据可以获取
		if (list != null && list.size()>=10) {
			// A full page shows the footer; a page shorter than 10 hides it.
			mXListView.mFooterView.setVisibility(View.VISIBLE);
		} else {
			// A short page hides the footer; for example, 7 rows means no further page is
			// expected.
			mXListView.mFooterView.setVisibility(View.GONE);
		}
		if (pageLoaded) {
			mStockOrderListAdapter.data.clear();
			mStockOrderListAdapter.setData(list);
			mStockOrderListAdapter.notifyDataSetChanged();	// 刷新
		} else {
			// An empty or null appended page means the previous page was the last, so the user
			// only sees a toast.
			if (list != null && list.size() != 0) {
				mStockOrderListAdapter.data.addAll(list);
				mStockOrderListAdapter.notifyDataSetChanged(); // 刷新
			}else{
				Toast.makeText(this,"数据已全部加载！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	protected void onActivityResult(int arg0, int resultCode, Intent data) {

		super.onActivityResult(arg0, resultCode, data);
		// A RESULT_OK from a child screen is passed unchanged to this screen's caller, and both
		// screens close together.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void requestCallBack(java.lang.String dataJson, RequestType type) {
		// The request type is not checked, because this screen only ever sends SOCGDDLIST.
		parseDataJson(dataJson);
		
	}

	@Override
	public void requestFailed(java.lang.String error, RequestType type) {
		// Rolling back the page after a failed load-more makes the next load-more retry the same
		// page; a failed refresh leaves it at 1.
		if (!pageLoaded) {
			currentPage--;
		}
		
		
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		pageLoaded=true;
		sendRequeset();
		// Both indicators are stopped as soon as the request is sent, not when the response
		// arrives.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}


	@Override
	public void onLoadMore() {
		// For example, from page 2 this requests page 3 and appends its rows.
		currentPage++;
		pageLoaded=false;
		sendRequeset();
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

}
