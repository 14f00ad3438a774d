/*
 * Lists sales-order audit entries for the logged-in user's company in a pull-to-load list.
 * onBindContentView inflates the layout, injects the list view, registers this fragment as the
 * list's pull listener and item-click listener, and builds an adapter with mode string "1". It
 * then asks for the first page before attaching that adapter to the list. sendRequest builds the
 * page query from the company name, a fixed page size and pageIndex, and hands it to the base
 * class's sendRequest tagged RequestType.SOCHECK.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.SalesCheckListAdapter;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SalesOrderCheckListFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.xlist)
	private XListView xlist;

	private ArrayList<AuditListBean> mList; // 数据源
	private SalesCheckListAdapter mAdapter;
	/**
	 * Starts at 1 and is the only page value sent as pnum.
	 */
	private int pageIndex = 1;

	@Override
	protected View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list_sales_order_check, container, false);
		// Fills the @ViewInject field xlist from this inflated view, so it must run before any
		// xlist call below or those calls would hit a null field.
		ViewUtils.inject(this, view);

		// Pull-up loading is enabled so the load-more footer can appear; with the listener set on
		// the next lines, pulls reach onRefresh and onLoadMore.
		xlist.setPullLoadEnable(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setXListViewListener(this);
		mList = new ArrayList<AuditListBean>();
		mAdapter = new SalesCheckListAdapter(getActivity(), "1");
		// The first page is requested as soon as the view exists, with pageIndex still 1.
		sendRequest();
		xlist.setAdapter(mAdapter);
		xlist.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Page size "num" is fixed at "10" and "pnum" is pageIndex as text, so pageIndex 1 is sent as
	 * "1".
	 */
	private void sendRequest() {
		RequestParams param = new RequestParams();
		// Reads the company from the user info held on the application singleton, so a user must
		// be loaded before this fragment builds its view.
		param.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		param.addBodyParameter("num", "10");
		param.addBodyParameter("pnum", pageIndex + "");
		param.addBodyParameter("type", "1");
		sendRequest(param, RequestType.SOCHECK);
	}

	@Override
	protected void initdata() {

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

	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
