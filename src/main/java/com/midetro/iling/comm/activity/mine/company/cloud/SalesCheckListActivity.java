/*
 * Shows a paged list of sales orders awaiting review for the user's company and opens a detail
 * screen for the tapped order. onRefresh and onLoadMore set pnum and refreshFlg, then sendRequest
 * posts the query; the reply comes back through requestCallBack to parseDataJson, which either
 * replaces or extends the list depending on refreshFlg. The top-right popup switches the type
 * filter between "1" and "2" and reloads from page 1. The same type value is sent to the server,
 * handed to the adapter and forwarded to SalesCheckActivity.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.midetro.iling.comm.adapter.SalesCheckListAdapter;
import com.midetro.iling.comm.bean.SalesOrderBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.LinkedList;

public class SalesCheckListActivity extends BaseAutoActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.layout_topbar_btn_right)
	private LinearLayout mBtnRight;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.company_manage_auditlist_topbar)
	private RelativeLayout mLayoutTab;

	private View menuView;
	private PopupWindow mPopupWindow;
	private LinearLayout mLyOut, mLyIn, mLyAll;
	private boolean btnRightState = true;
	@ViewInject(R.id.company_manage_audit_list)
	private XListView mLvAudit;
	@ViewInject(R.id.ib_image)
	private ImageButton mIbImage;

	private ArrayList<SalesOrderBean> mList;
	private SalesCheckListAdapter mAdapter;
	/**
	 * Filter value, either "1" or "2"; it goes into every request and is passed on to the adapter
	 * and the detail screen.
	 */
	private String type = "1";
	/**
	 * Read from the launching intent and forwarded unchanged to the detail screen, like sofh.
	 */
	private String sodd;

	private int status = 0;
	/**
	 * One-based page number that is sent as "pnum"; onRefresh resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int pnum = 1;
	private int num = 10;
	/**
	 * True means the next reply replaces the shown rows; false means it is appended as a further
	 * page.
	 */
	private boolean refreshFlg = true;

	private String sofh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_check_list);
		ViewUtils.inject(this);
		// getExtras() returns null when the intent carries no extras, so the caller must always
		// supply this bundle.
		sodd = getIntent().getExtras().getString("sodd");
		sofh = getIntent().getExtras().getString("sofh");
		initView();
	}

	private void initView() {
		mTvTitle.setText("审核");
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mIbImage.setBackgroundResource(R.drawable.audit_more_blue);
		mLvAudit.setPullLoadEnable(true);
		mLvAudit.setFooterDividersEnabled(true);
		mLvAudit.setXListViewListener(this);

		mList = new ArrayList<SalesOrderBean>();
		mAdapter = new SalesCheckListAdapter(this, type);

		sendRequest();
		mLvAudit.setAdapter(mAdapter);
		mLvAudit.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 every time the screen becomes visible again, for example after returning
		// from SalesCheckActivity.
		onRefresh();
	}

	/**
	 * 初始化请求数据
	 */
	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		// The page size is fixed at 10 here, which matches the threshold of 10 in parseDataJson.
		params.addBodyParameter("num", "10");
		params.addBodyParameter("pnum", pnum + "");
		params.addBodyParameter("type", type);
		sendRequest(params, RequestType.SOCHECK);
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.layout_topbar_btn_right:
			showPop();
			mIbImage.setBackgroundResource(R.drawable.audit_more_gray);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出popwindow，点击效果
	 */
	private void showPop() {
		menuView = LayoutInflater.from(this).inflate(R.layout.pop_sales_filter, null);
		mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			int[] location = new int[2];
			mLayoutTab.getLocationOnScreen(location); // x:location[0]
														// y:location[1]
			mPopupWindow.setAnimationStyle(R.style.PopupAnimationCard);
			// Places the popup's top-left corner at the tab bar's bottom-right corner on screen.
			// For example, a tab at (0,100) with width 720 and height 96 gives (720,196).
			mPopupWindow.showAtLocation(mLayoutTab, Gravity.NO_GRAVITY, location[0] + mLayoutTab.getWidth(),
					location[1] + mLayoutTab.getHeight());
		}
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the blue icon that the click handler turned gray, whether the popup
				// closed by a choice or by another dismissal.
				mIbImage.setBackgroundResource(R.drawable.audit_more_blue);
				btnRightState = true;
			}
		});
		mPopupWindow.update();
		popClick();
	}

	private void popClick() {
		mLyOut = (LinearLayout) menuView.findViewById(R.id.ly_cm_audit_list_one);
		mLyOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the filter reloads from the first page so rows of the two types are
				// never mixed.
				type = "1";
				mPopupWindow.dismiss();
				onRefresh();
			}
		});
		mLyIn = (LinearLayout) menuView.findViewById(R.id.ly_cm_audit_list_two);
		mLyIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "2";
				mPopupWindow.dismiss();
				onRefresh();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions are offset by one from mList, so row 1 maps to mList index 0.
		position -= 1;
		SalesOrderBean auditBean = mList.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SalesOrderBean", auditBean);
		bundle.putString("type", type);
		bundle.putString("sodd", sodd);
		bundle.putString("sofh", sofh);
		startNextActivity(bundle, SalesCheckActivity.class);
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case SOCHECK:
			LogUtils.e("待审核列表：" + dataJson);
			parseDataJson(dataJson);
			break;
		default:
			break;
		}
	}

	/**
	 * 解析待审核列表
	 */
	private void parseDataJson(String dataJson) {
		LinkedList<SalesOrderBean> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<SalesOrderBean>>() {
		}.getType());
		if (list == null) {
			list = new LinkedList<SalesOrderBean>();
		}

		// A full page of 10 suggests more may follow, so the load-more footer is shown; a shorter
		// page hides it.
		if (list.size() >= 10) {
			mLvAudit.mFooterView.setVisibility(View.VISIBLE);
		} else {
			mLvAudit.mFooterView.setVisibility(View.GONE);
		}

		// On refresh the adapter's current list is cleared before the new page is added to mList
		// and handed back.
		if (refreshFlg) {
			mAdapter.getmList().clear();
			mList.addAll(list);
			mAdapter.setmList(mList);
			mAdapter.setType(type);// 重新设置数据源，刷新type参数
			mAdapter.notifyDataSetChanged();
		} else {
			if (list == null || list.size() == 0) {
				// An empty load-more page means the end was reached; the rows already shown stay
				// as they are.
				Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
			} else {
				mList.addAll(list);
				mAdapter.setmList(mList);
				mAdapter.setType(type);// 重新设置数据源，刷新type参数
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		LogUtils.e(error);
		// Undoes the increment from onLoadMore so the same page is requested next time. For
		// example, pnum goes 3 to 2 after a failure and back to 3 on the next load-more.
		if (type == RequestType.SOCHECK && !refreshFlg) {
			pnum--;
		}
	}

	@Override
	public void onRefresh() {
		pnum = 1;
		refreshFlg = true;
		sendRequest();
		// The pull indicators stop as soon as sendRequest returns, without waiting for
		// requestCallBack.
		mLvAudit.stopRefresh();
		mLvAudit.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		pnum++;
		refreshFlg = false;
		sendRequest();
		mLvAudit.stopRefresh();
		mLvAudit.stopLoadMore();
	}

}
