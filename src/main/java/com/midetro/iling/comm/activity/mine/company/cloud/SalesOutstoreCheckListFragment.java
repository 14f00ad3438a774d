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

/**
 * Sales outstore audit list. It has the same paging and request flow as
 * SalesOrderCheckListFragment, with its own layout and adapter mode "2".
 */
public class SalesOutstoreCheckListFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.xlist)
	private XListView xlist;

	private ArrayList<AuditListBean> mList; // 数据源
	private SalesCheckListAdapter mAdapter;
	private int pageIndex = 1;

	@Override
	protected View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list_sales_outstore_check, container, false);
		ViewUtils.inject(this, view);
	    
		xlist.setPullLoadEnable(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setXListViewListener(this);
		mList = new ArrayList<AuditListBean>();
		// Mode "2" is the only adapter difference from the sales order list.
		mAdapter = new SalesCheckListAdapter(getActivity(), "2");
		sendRequest();
		xlist.setAdapter(mAdapter);
		xlist.setOnItemClickListener(this);
		return view;
	}

	/**
	 * The sales order list's request with type "2", the outstore audits, as the audit list's
	 * filter asks for them. Page size is fixed at ten and pageIndex is sent as text.
	 */
	private void sendRequest() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		param.addBodyParameter("num", "10");
		param.addBodyParameter("pnum", pageIndex + "");
		param.addBodyParameter("type", "2");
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
