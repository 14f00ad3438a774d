/*
 * Shows a paged list of the current user's company members, fetched ten at a time, and either
 * opens a member's card or, in transfer mode, offers to hand the company to the tapped member.
 * onCreate reads the transfer flag and wires the views. onResume, pull-to-refresh and load-more
 * all set currentPage and call WebRequest. The ENTERPRISEMEMBERS response is parsed in
 * requestCallBack into Temp and appended to mResults. A confirmed dialog reaches doClick, which
 * sends the creator change using the staffId stored by the item click.
 */
package com.midetro.iling.comm.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.adapter.StaffListAdapter;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.ActivityTaskManager;
import com.midetro.iling.comm.view.PromptDialogFragment;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 
 * 类功能：查看企业、转让企业->查看员工列表
 */
public class StaffListActivity extends BaseAutoActivity implements
		XListView.IXListViewListener, PromptDialogFragment.DoClickListener {

	// 返回、更多
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	// 公司名字
	@ViewInject(R.id.txt_conpanyname)
	private TextView mTvConpanyname;

	// 标题TextView
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.lv_staff)
	private XListView mListView;

	/**
	 * Filled from server pages in requestCallBack and emptied on resume and refresh; item clicks
	 * index into it.
	 */
	private ArrayList<UserBean> mResults = new ArrayList<UserBean>();

	// 显示员工列表的适配器
	private StaffListAdapter mAdapter;
	// 当前页
	private int currentPage = 1;
	// 是否转让企业
	private boolean isQiutEnterprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_list);
		ViewUtils.inject(this);

		// If the Intent carries no extras, the exception is swallowed and transfer mode stays off.
		try {
			isQiutEnterprice = getIntent().getExtras().getBoolean(
					"isQiutEnterprice", false);
		} catch (Exception e) {
		}

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from page 1, so returning from the card screen drops earlier pages
		// and fetches them again.
		currentPage = 1;
		mResults.clear();
		// mAdapter is created in init during onCreate, which runs before onResume, so it is never
		// null here.
		mAdapter.notifyDataSetChanged();
		WebRequest();
	}

	private void init() {
		mTvTitle.setText(getResources().getString(
				R.string.title_activity_staff_list));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources()
				.getString(R.string.mime_btntop_back));

		mTvConpanyname.setText(ILCApplication.sApp.getUserInfo().getCorpName());

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setFooterDividersEnabled(false);

		mAdapter = new StaffListAdapter(StaffListActivity.this, mResults);
		mListView.setXListViewListener(this);

		// Shown by the list view when the adapter has no rows, for example before the first page
		// arrives.
		TextView emptyView = new TextView(getApplication());
		emptyView.setText("没有员工");
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is shifted by one, so position 1 maps to index 0; positions that fall
				// outside mResults, such as 0, are ignored.
				int pos = position - 1;
				if (mResults == null || pos >= mResults.size() || pos < 0) {
					return;
				}
				UserBean user = mResults.get(pos);
				if (null != user) {
					if (isQiutEnterprice) {// 转让
						// Kept in a field because the answer arrives later in doClick, where
						// WebModifyCreatorRequest sends it as the new creator.
						staffId = user.getId();
						// Handing the company to the logged-in user is refused with a toast.
						if (staffId.equals(ILCApplication.sApp.getUserInfo()
								.getId())) {
							showToast("您不能将企业移交给自己！");
						}
						else {
							PromptDialogFragment frag = PromptDialogFragment
									.newInstance("确定将企业移交给" + user.getName()
											+ "吗", "确定");
							frag.show(getFragmentManager(), "");
						}
					}
					else {// 查看
						Bundle b = new Bundle();
						b.putInt("cardType", 2);
						b.putString("peopleId", user.getId());
						startNextActivity(b, Home1CardActivity.class);
					}
				}
			}
		});
		mListView.setAdapter(mAdapter);
	}

	@OnClick({ R.id.layout_topbar_btn_left })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:// 返回
			finish();
			break;
		}
	}

	private void WebRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", "");
		params.addBodyParameter("id", ILCApplication.sApp.getUserInfo()
				.getCorpId());
		// pnum carries currentPage and num the fixed page size of 10.
		params.addBodyParameter("pnum", "" + currentPage);
		params.addBodyParameter("num", "10");
		sendRequest(params, RequestType.ENTERPRISEMEMBERS);
	}

	// 创建新的企业创建人
	private void WebModifyCreatorRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());// 用户id
		params.addBodyParameter("createrid", staffId);// 新的创建者id
		params.addBodyParameter("corpId", ILCApplication.sApp.getUserInfo()
				.getCorpId());// 企业id
		sendRequest(params, RequestType.MODIFYCREATOR);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType requestType) {
		switch (requestType) {
		case MODIFYCREATOR:// 转让企业

			showToast(dataJson);
			// This screen is added to the manager just before closeAllActivity is called.
			ActivityTaskManager.getInstance().putActivity("StaffListActivity",
					StaffListActivity.this);
			ActivityTaskManager.getInstance().closeAllActivity();
			break;
		case ENTERPRISEMEMBERS:

			try {
				Log.e("查看员工表", "" + dataJson);
				{
					new Temp();
					Temp t = mGson.fromJson(dataJson, Temp.class);
					LinkedList<UserBean> n = t.members;
					if (null != n) mResults.addAll(n);
					// An empty or missing page undoes the increment from onLoadMore, so the next
					// load-more asks for the same page again. The floor keeps the page at 1: an
					// empty first page leaves currentPage at 1, not 0.
					if (null == n || n.size() < 1) {
						currentPage--;
						if (currentPage < 1) {
							currentPage = 1;
						}
					}

					mAdapter.notifyDataSetChanged();

				}
			} catch (Exception e) {
				// Parse failures end here with a toast, and rows already loaded are kept.
				showToast(getResources().getString(R.string.data_error));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailed(String dataJson, RequestType requestType) {
		switch (requestType) {
		case ENTERPRISEMEMBERS:
			Log.e("这是错误", "" + dataJson);
			break;
		default:
			break;
		}

	}

	/**
	 * Gson target for the member response. members feeds the list, and count is not read in this
	 * class.
	 */
	class Temp {
		public String count;
		public LinkedList<UserBean> members;
	}

	@Override
	public void onRefresh() {
		mResults.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = 1;
		WebRequest();
		// Both stop calls run right after the request is sent, not when its response comes back.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Advanced before sending; requestCallBack steps it back if the page is empty.
		currentPage++;
		WebRequest();
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Set by the item click in transfer mode and read by WebModifyCreatorRequest.
	 */
	String staffId;

	@Override
	public void doClick(boolean isOk) {
		// Only a confirmed dialog sends the transfer; a cancel does nothing.
		if (isOk) {
			WebModifyCreatorRequest();
		}
	}

}
