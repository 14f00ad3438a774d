/*
 * Shows one cloud-warehouse stock document for approval and lets the user agree to it or reject
 * it. onCreate reads the document bean and two permission flags from the intent extras. It labels
 * the screen as inbound when the type is "1" and as outbound otherwise, then requests the
 * document's goods list. Agree and reject each check the permission flag for the document's
 * direction before posting a request through the inherited two-argument sendRequest. Every
 * response comes back through requestCallBack, which either fills the list or shows the server
 * text and closes the screen.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.AuditAdapter;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.midetro.lib.utils.LibConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 云仓审核商品页面
 */
public class AuditActivity extends BaseAutoActivity implements XListView.IXListViewListener{
	//成员变量**************************************************************************************************************************
	@ViewInject(R.id.btn_audit_topbar_left)
	private Button mBtnBack;
	/**
	 * Shows how many goods rows the detail response contained; it stays hidden until parseData
	 * runs.
	 */
	@ViewInject(R.id.tv_audit_topbar_right)
	private TextView mTvRight;
	
	@ViewInject(R.id.tv_audit_good_people)
	private TextView mTvPeople;
	@ViewInject(R.id.tv_audit_good_stock)
	private TextView mTvStock;
	@ViewInject(R.id.tv_audit_good_time)
	private TextView mTvTime;
	@ViewInject(R.id.tv_audit_good_trxcode)
	private TextView mTvTrxCode;
	
	@ViewInject(R.id.btn_audit_good_reject)
	private Button mBtnGoodReject;
	@ViewInject(R.id.btn_audit_good_agree)
	private Button mBtnGoodAgree;
	
	@ViewInject(R.id.lv_audit_good)
	private XListView mLvAudit;
	@ViewInject(R.id.tv_audit_topbar_title)
	private TextView mTvTitle;
	@ViewInject(R.id.txt_tip_name)
	private TextView mTvTipName;
	
	private ArrayList<AuditListBean> mList;
	/**
	 * The document passed in under AUDTI_VALUE. Its type, trxCode and locId drive the labels and
	 * every request, so the screen cannot work without it.
	 */
	private AuditListBean auditBean;
	private AuditAdapter mAdapter;
	private Intent intent;
	private Bundle bundle;
	/**
	 * Permission flags from the extras. An empty value or "0" blocks both agree and reject for
	 * that direction.
	 */
	private String inCheck,outCheck;
	private String AUDTI_VALUE = "AuditValue";
	
	private boolean refreshFlg;
	//初始化************************************************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_manage_audit);
		ViewUtils.inject(this);
		
		intent = getIntent();
		bundle = intent.getExtras();
		// getExtras is used without a null check, so the launching intent must carry extras.
		inCheck = bundle.getString("inCheck");
		outCheck = bundle.getString("outCheck");
		auditBean = (AuditListBean) bundle.getSerializable(AUDTI_VALUE);
		mBtnBack.setVisibility(View.VISIBLE);
		mTvTitle.setText("审核");
		//入库审核
		if(auditBean.getType().equals("1")){ 
			mTvTitle.setText("入库审核");
			mBtnGoodAgree.setText("同意入库");
			mTvTipName.setText("入库员");
			mTvPeople.setText(auditBean.getPeople());
		}
		//出库审核
		else{ 
			mTvTitle.setText("出库审核");
			mTvTipName.setText("出库员");
			mTvPeople.setText(auditBean.getPeople());
			mBtnGoodAgree.setText("同意出库");
		}
		mTvStock.setText(auditBean.getCkname());
	
		mTvTrxCode.setText("单号 "+auditBean.getTrxCode());
		mTvTime.setText(auditBean.getDate());
		//XListView
		mLvAudit.setPullLoadEnable(true);
		// The header is hidden because a pull-to-refresh does not reload anything; onRefresh only
		// stops the indicators.
		mLvAudit.mHeaderView.setVisibility(View.GONE);
		mLvAudit.setFooterDividersEnabled(true);
		
		mLvAudit.setXListViewListener(this);
	
		mList = new ArrayList<AuditListBean>();
		mAdapter = new AuditAdapter(this);
		
		// Only starts the request. The rows reach the adapter later, in parseData, when
		// requestCallBack receives GOODDETAIL.
		getData();
		
		mLvAudit.setAdapter(mAdapter);
	}
	/**
	 * Requests the goods lines for this document, keyed by company, trxCode, locId and type.
	 */
	private void getData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		params.addBodyParameter("trxCode", auditBean.getTrxCode());
		params.addBodyParameter("locId", auditBean.getLocId());
		params.addBodyParameter("type", auditBean.getType());
		// This string is only written to the log; the request itself sends the body parameters.
		String s = "URL:"+LibConstant.sServiceUrl + RequestType.GOODDETAIL.getUrl() + "?companyName="+ILCApplication.sApp.getUserInfo().getCompanyName()+"&trxCode="+auditBean.getTrxCode()+"&locId="+auditBean.getLocId()
				+"type"+auditBean.getType();
		Log.e("AuditActivity Url", s);
		sendRequest(params, RequestType.GOODDETAIL);
	}
	
	/**
	 * 审核操作
	 */
	private void sendRequest(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("companyName",ILCApplication.sApp.getUserInfo().getCompanyName());
		params.addBodyParameter("ckAccount", ILCApplication.sApp.getUserInfo().getCkUsername());
		params.addBodyParameter("trxCode", auditBean.getTrxCode());
		params.addBodyParameter("type",auditBean.getType());
		String s = "URL:"+LibConstant.sServiceUrl+RequestType.REVIEWDEAL.getUrl()+"?userid="+ ILCApplication.sApp.getUserInfo().getId()+"&companyName=doom1&ckAccount=admin&trxCode="
		+auditBean.getTrxCode()+"&type="+auditBean.getType();
		LogUtils.d(s);
		sendRequest(params, RequestType.REVIEWDEAL);
	}
	/**
	 * 驳回操作
	 */
	private void sendReject(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		params.addBodyParameter("trxCode", auditBean.getTrxCode());
		params.addBodyParameter("type", auditBean.getType());
		String s = "URL:"+LibConstant.sServiceUrl+RequestType.GETUSERINFO.getUrl()+"&companyName=doom1&trxCode="+auditBean.getTrxCode();
		LogUtils.d(s);
		sendRequest(params, RequestType.REJECT);
	}
	//事件监听************************************************************************************************************************
	@OnClick(value={R.id.btn_audit_topbar_left,R.id.btn_audit_good_agree,R.id.btn_audit_good_reject})
	private void onClick(View view){
		// A break inside a permission check leaves the switch, so no request is sent.
		switch(view.getId()){
		case R.id.btn_audit_topbar_left://返回
			this.finish();
			break;
		case R.id.btn_audit_good_agree://同意
			// Example: with type "1" and inCheck "0", a toast appears and nothing is posted. With
			// type "2", outCheck is checked instead.
			if("1".equals(auditBean.getType())){
				if(TextUtils.isEmpty(inCheck) || inCheck.equals("0")){
					showToast("您没有此权限，如果需要，请联系您的管理员。");
					break;
				}
			}else{
				if(TextUtils.isEmpty(outCheck) || outCheck.equals("0")){
					showToast("您没有此权限，如果需要，请联系您的管理员。");
					break;
				}
			}
			sendRequest();
			break;
		case R.id.btn_audit_good_reject://驳回
			if("1".equals(auditBean.getType())){
				if(TextUtils.isEmpty(inCheck) || inCheck.equals("0")){
					showToast("您没有此权限，如果需要，请联系您的管理员。");
					break;
				}
			}else{
				if(TextUtils.isEmpty(outCheck) || outCheck.equals("0")){
					showToast("您没有此权限，如果需要，请联系您的管理员。");
					break;
				}
			}
			sendReject();
			break;
		}
	}
	//解析商品列表并显示数量
	private void parseData(String dataJson){
		// Example: a JSON array of three objects gives three beans, and the right-hand label reads
		// "3".
		LinkedList<AuditListBean> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<AuditListBean>>(){}.getType());
		// Clears whatever list the adapter currently holds before mList is handed to it again.
		mAdapter.getmList().clear();
		mList.addAll(list);
		mAdapter.setmList(mList);
		mAdapter.notifyDataSetChanged();
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(mList.size()+"");
	}
	
	@Override
	public void configActionBar() {
		
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		// Approval and rejection are handled the same way: the raw response text is shown as a
		// toast and the screen closes.
		switch(type){
		case REVIEWDEAL:
			showToast(dataJson); 
			this.finish();
			break;
		case REJECT:
			showToast(dataJson); 
			this.finish();
			break;
		// Only the detail response stays on this screen, and it fills the list.
		case GOODDETAIL: 
			parseData(dataJson);
			break;
		}
	}
	@Override
	public void requestFailed(String error, RequestType type) {
	
	}
	@Override
	public void onRefresh() {
		mLvAudit.stopRefresh();
		mLvAudit.stopLoadMore();

	}
	@Override
	public void onLoadMore() {
		mLvAudit.stopRefresh();
		mLvAudit.stopLoadMore();
	}
}
