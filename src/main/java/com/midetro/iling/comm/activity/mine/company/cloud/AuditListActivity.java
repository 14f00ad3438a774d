/*
 * Shows a paged, pull-to-refresh list of audit records for the current user's company, and opens
 * the detail screen for a tapped record. sendRequest posts the user, company, account and the
 * shared paging and filter fields (num, pnum, status, type). The reply comes back through
 * requestCallBack into parseDataJson, which either replaces or extends mList. onRefresh,
 * onLoadMore and the popup filter choices only change those shared fields and then call
 * sendRequest, so every list change goes through this one request path.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.AuditListAdapter;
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
 * 
 *@todo:审核页面
 */
public class AuditListActivity extends BaseAutoActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.company_manage_auditlist_topbar)
	private RelativeLayout mLayoutTab;

	@ViewInject(R.id.company_manage_audit_list)
	private XListView mLvAudit;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.ib_image)
	private ImageButton mIbImage;

	@ViewInject(R.id.layout_topbar_btn_right)
	private LinearLayout mBtnRight;

	private AuditListAdapter mAdapter;

	private ArrayList<AuditListBean> mList;

	private boolean btnRightState = true;
	private PopupWindow mPopupWindow;

	private View menuView;

	private LinearLayout mLyAll, mLyIn, mLyOut;
	// 由上一页传入，转交给审核详情页
	private java.lang.String inCheck;
	// 由上一页传入，转交给审核详情页
	private java.lang.String outCheck;

	/** 审核类型 0 -全部 1-转入 2-转出 */
	private int type = 0;
	/** 审核状态 */
	private int status = 0;
	/** 每页显示的条数 */
	private int num = 10;
	/** 页码 */
	private int pnum = 1;
	/** 是否为刷新（否则为加载更多） */
	private boolean refreshFlg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_manage_auditlist);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// getExtras() must be non-null, so the caller has to start this screen with a Bundle
		// holding these keys.
		inCheck = getIntent().getExtras().getString("inCheck");
		outCheck = getIntent().getExtras().getString("outCheck");
		mTvTitle.setText("审核");
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mIbImage.setBackgroundResource(R.drawable.audit_more_blue);
		mLvAudit.setPullLoadEnable(true);
		mLvAudit.setFooterDividersEnabled(true);
		mLvAudit.setXListViewListener(this);
		// 加载数据
		mList = new ArrayList<AuditListBean>();
		mAdapter = new AuditListAdapter(this);
		// The first page is requested before the adapter is attached to the list; results reach
		// the list through mAdapter either way.
		sendRequest();
		mLvAudit.setAdapter(mAdapter);
		mLvAudit.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 刷新数据
		onRefresh();
	}

	/**
	 * 
	 * @todo:查询待审核list接口
	 */
	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		params.addBodyParameter("companyName", ILCApplication.sApp
				.getUserInfo().getCompanyName());
		params.addBodyParameter("ckAccount", ILCApplication.sApp
				.getUserInfo().getCkUsername());
		params.addBodyParameter("num", java.lang.String.valueOf(num));
		params.addBodyParameter("pnum", java.lang.String.valueOf(pnum));
		params.addBodyParameter("status", java.lang.String.valueOf(status));
		params.addBodyParameter("type", java.lang.String.valueOf(type));
		// This URL-style string only goes to the log; it repeats the body parameters so the query
		// can be read in logcat.
		java.lang.String geturl = "URL:"
				+ LibConstant.sServiceUrl
				+ RequestType.GET_REVIEWLIST.getUrl()
				+ "?userid="
				+ ILCApplication.sApp.getUserInfo().getId()
				+ "&companyName="
				+ ILCApplication.sApp.getUserInfo().getCompanyName()
				+ "&ckAccount="
				+ ILCApplication.sApp.getUserInfo().getCkUsername()
				+ "&num=" + num + "&pnum=" + pnum + "&status=" + status
				+ "&type=" + type;
		Log.i("AuditListActivity", geturl);
		// The base class sends the request, and its result is routed by RequestType to
		// requestCallBack or requestFailed.
		sendRequest(params, RequestType.GET_REVIEWLIST);
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.layout_topbar_btn_right:
			// popupWindow显示
			mIbImage.setBackgroundResource(R.drawable.audit_more_gray);
			showPop();
			break;

		default:
			break;
		}
	}

	private void showPop() {
		// A new menu view and PopupWindow are built on every tap, and popClick re-binds the option
		// listeners to this new view.
		menuView = LayoutInflater.from(this).inflate(
				R.layout.pop_company_manage_auditlist, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			int[] location = new int[2];
			mLayoutTab.getLocationOnScreen(location);
			mPopupWindow.setAnimationStyle(R.style.PopupAnimationCard);
			// The popup is anchored just past the bottom-right corner of the top bar; a bar at
			// screen (0,50) with width 720 and height 96 gives (720,146).
			mPopupWindow.showAtLocation(mLayoutTab, 0, location[0]
					+ mLayoutTab.getWidth(), location[1]
					+ mLayoutTab.getHeight());
		}
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mIbImage.setBackgroundResource(R.drawable.audit_more_blue);
				btnRightState = true;
			}
		});
		mPopupWindow.update();
		popClick();
	}

	/**
	 * Each option sets the type filter (2 out, 1 in, 0 all), closes the menu and calls onRefresh,
	 * so the filtered list restarts from page 1.
	 */
	private void popClick() {
		mLyOut = (LinearLayout) menuView
				.findViewById(R.id.ly_cm_audit_list_one);
		mLyOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 2;
				mPopupWindow.dismiss();
				onRefresh();
			}
		});
		mLyIn = (LinearLayout) menuView.findViewById(R.id.ly_cm_audit_list_two);
		mLyIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				mPopupWindow.dismiss();
				onRefresh();
			}
		});
		mLyAll = (LinearLayout) menuView
				.findViewById(R.id.ly_cm_audit_list_three);
		mLyAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 0;
				mPopupWindow.dismiss();
				onRefresh();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter position is reduced by one before indexing mList, so position 1 opens the
		// first bean.
		AuditListBean mAuditBean = mList.get(position - 1);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("AuditValue", mAuditBean);
		// The two values passed in by the previous screen are forwarded unchanged to the detail
		// screen.
		mBundle.putString("inCheck", inCheck);
		mBundle.putString("outCheck", outCheck);
		startNextActivity(mBundle, AuditActivity.class);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(java.lang.String dataJson, RequestType type) {
		// Here type is the parameter, which hides the filter field of the same name.
		switch (type) {
		case GET_REVIEWLIST:
			LogUtils.e("待审核列表：" + dataJson);
			parseDataJson(dataJson);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @todo:解析数据
	 * @param dataJson
	 */
	private void parseDataJson(java.lang.String dataJson) {
		// The reply is expected to be a JSON array of AuditListBean; the code allows a null result
		// below.
		LinkedList<AuditListBean> list = mGson.fromJson(dataJson,
				new TypeToken<LinkedList<AuditListBean>>() {
				}.getType());
		// A page of ten or more items, matching num, shows the load-more footer; a shorter page
		// hides it because no further page is expected.
		if (list != null && list.size() >= 10) {
			mLvAudit.mFooterView.setVisibility(View.VISIBLE);
		} else {
			mLvAudit.mFooterView.setVisibility(View.GONE);
		}
		// On refresh the old contents are dropped and the new page put in their place; on
		// load-more the page is appended to mList.
		if (refreshFlg) {
			mAdapter.getmList().clear();
			if (list != null) {
				mList.addAll(list);
			}
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			if (list != null && list.size() != 0) {
				mList.addAll(list);
				mAdapter.setmList(mList);
				mAdapter.notifyDataSetChanged();
			} else {
				// An empty or null load-more result adds nothing and shows a toast saying that all
				// data has been loaded.
				Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void requestFailed(java.lang.String error, RequestType type) {
		LogUtils.e(error);
		// A failed load-more undoes onLoadMore's increment, so from pnum 3 back to 2 the next
		// attempt asks for page 3 again.
		if (type == RequestType.GET_REVIEWLIST && !refreshFlg) {
			pnum--;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1 and sets refreshFlg so parseDataJson replaces the list
		// rather than appending.
		pnum = 1;
		refreshFlg = true;
		sendRequest();
		// The header and footer indicators are stopped as soon as the request is issued, not when
		// the reply arrives.
		mLvAudit.stopRefresh();
		mLvAudit.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// pnum is advanced before sending, so the request asks for the next page; requestFailed
		// steps it back.
		pnum++;
		refreshFlg = false;
		sendRequest();
		mLvAudit.stopRefresh();
		mLvAudit.stopLoadMore();
	}
}
