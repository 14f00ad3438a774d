package com.midetro.iling.comm.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.MyCompanyListAdapter;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.ActivityTaskManager;
import com.midetro.iling.comm.view.DialogUtil;
import com.midetro.iling.comm.view.XListView;
import com.midetro.lib.utils.LibConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class Note:
 * 企业搜索列表 可点击申请加入企业
 */
public class CompanyApplyActivity extends BaseAutoActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.lv_search_result)
	private XListView mListView;
	private MyCompanyListAdapter mAdapter;
	@ViewInject(R.id.search)
	private EditText mEtSearch;
	/**
	 * Shared with mAdapter. Mutate it in place and call notifyDataSetChanged so the list view
	 * stays in step.
	 */
	private ArrayList<CompanyDetailBean> mResults = new ArrayList<CompanyDetailBean>();

	private int currentPage = 1;
	private String pageSize = "10";
	// A list request is out, and the search text changed while it was.
	private boolean mSearching, mSearchChanged;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.btn_company_apply_create)
	private Button btnCreate;
	@ViewInject(R.id.ll_hint_search)
	private LinearLayout mLlHintSearch;

	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_apply);
		ViewUtils.inject(this);
		init();
		// Keeps the keyboard closed on entry even though the search box is present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void init() {
		mTvTitle.setText(getResources().getString(
				R.string.title_activity_company_apply));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));

		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 每次文本编辑区内容变化之后调用此方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// 搜索框为空时显示搜索提示
				if (mEtSearch.getText().toString().equals("")) {
					mLlHintSearch.setVisibility(View.VISIBLE);
				} else {
					mLlHintSearch.setVisibility(View.INVISIBLE);
				}

				// Every edit throws away the shown results and re-queries with the full current
				// text, once the request still out has come back.
				mResults.clear();
				mAdapter.notifyDataSetChanged();
				currentPage = 1;
				if (mSearching) {
					mSearchChanged = true;
				} else {
					WebRequest();
				}
			}
		});

		mListView.setPullLoadEnable(true);
		mListView.setFooterDividersEnabled(false);

		mAdapter = new MyCompanyListAdapter(CompanyApplyActivity.this,
				mResults, new MyCompanyListAdapter.IOnApplyButtonClick() {
					@Override
					public void onClick(final View v, final int position) {
						// The position comes from the adapter and is checked against the live list
						// before use.
						if(mResults == null || position >= mResults.size()){
							return;
						}
						final DialogUtil dialogUtil = new DialogUtil();
						dialogUtil.showTipAlert(mActivity, "申请加入企业",
								"您正在加入企业，点击确定按钮申请加入！", "确认", "取消", new View.OnClickListener() {
								 @Override
							        public void onClick(View v) {
							            switch (v.getId()) {
							                case R.id.btn_tip_layout_cancel:
							                	dialogUtil.hideTipAlert2();
							                    break;
							                case R.id.btn_tip_layout_sure:
							                	 // The row is looked up again when confirm is
							                	 // pressed, not when the dialog opened.
							                	 CompanyDetailBean mCompany = mResults.get(position);
							                     
							     				 WebApplyRequest(mCompany);
							     				 
							     				 dialogUtil.hideTipAlert2();
							                    break;
											default:
												break;
							            }
							        }
								});
						dialogUtil.setCancleableOf(false);
					}
				}, new MyCompanyListAdapter.IOnCompanyClick() {
					@Override
					public void onClick(View v, int position) {
						if(mResults == null || position >= mResults.size() || position < 0){
							return;
						}
						CompanyDetailBean mCompany = mResults.get(position);
						
						Bundle b = new Bundle();
						b.putBoolean("isMyCompany", false);
						b.putString("companyId", mCompany.getId());
						startNextActivity(b, CompanyActivity.class);
					}
				});
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView positions run one ahead of mResults, so shift back before indexing.
				// Position 0 becomes -1 and is dropped by the range check below.
				position = position - 1;
				if(mResults == null || position >= mResults.size() || position < 0){
					return;
				}
				CompanyDetailBean mCompany = mResults.get(position);
				
				Bundle b = new Bundle();
				b.putBoolean("isMyCompany", false);
				b.putString("companyId", mCompany.getId());
				startNextActivity(b, CompanyActivity.class);
			}
		});

		mListView.setAdapter(mAdapter);
		
		WebRequest();
	}

	@OnClick(value = { R.id.btn_company_apply_create, R.id.layout_topbar_btn_left })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.btn_company_apply_create:
			// Registered so a later closeAllActivity can find it, then finished so back from the
			// create screen does not return here.
			ActivityTaskManager.getInstance().putActivity("CompanyApplyActivity", this);
			startNextActivity(null, CompanyCreateActivity.class);
			finish();
			break;
		}
	}

	@Override
	public void configActionBar() {

	}

	/**
	 * @Describe 向后台服务请求数据
	 */
	private void WebRequest() {
		String txtSearch = mEtSearch.getText().toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", txtSearch);
		// The search text travels as a JSON object. Typing "abc" sends {"name":"abc"}, and an
		// empty box sends {"name":""}.
		String info = mGson.toJson(map);
		params.addBodyParameter("info", info);
		// pnum is 1-based and num is the page size, sent as text ("10").
		params.addBodyParameter("pnum", "" + currentPage);
		params.addBodyParameter("num", pageSize);
		
		LogUtils.e(LibConstant.sServiceUrl
				+ RequestType.COMPANYLIST.getUrl() + "?info=" + info + "&pnum=" + currentPage
				+ "&num=" + pageSize);

		mSearching = true;
		sendRequest(params, RequestType.COMPANYLIST);
	}
	
	/**
	 * A list request has come back. If the search text changed while it was out, its answer is
	 * for an older text: it is dropped, the current text is asked for, and this answers true.
	 */
	private boolean searchAgainIfChanged() {
		mSearching = false;
		if (!mSearchChanged) {
			return false;
		}
		mSearchChanged = false;
		WebRequest();
		return true;
	}

	/**
	 * 申请加入企业请求网络
	 * @param mCompany
	 */
	private void WebApplyRequest(CompanyDetailBean mCompany) {
		// A null company sends nothing.
		if(mCompany != null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
					.getId());
			params.addBodyParameter("id", mCompany.getId());
			params.addBodyParameter("flg", "1"); // 申请操作
			sendRequest(params, RequestType.APPLYORCANCEL);
		}
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case APPLYORCANCEL: // 申请加入企业
			showToast(dataJson);
			// Registering this activity first means closeAllActivity also closes this screen after
			// an apply result.
			ActivityTaskManager.getInstance().putActivity("CompanyApplyActivity", this);
			ActivityTaskManager.getInstance().closeAllActivity();
			
			break;
		case COMPANYLIST:
			// The body is expected to be a JSON array of CompanyDetailBean. A parse failure shows
			// data_error and leaves the list as it was.
			LogUtils.e(dataJson);
			if (searchAgainIfChanged()) {
				break;
			}

			ArrayList<CompanyDetailBean> newList = new ArrayList<CompanyDetailBean>();
			try {
				newList = mGson.fromJson(dataJson,
						new TypeToken<ArrayList<CompanyDetailBean>>() {
						}.getType());

				// Pages are appended in place. mResults is the adapter's own list, so it is never
				// reassigned, only cleared or extended.
				if (newList != null) {
					mResults.addAll(newList);
				}
				
				// 没有更多数据时页码回退
				if (newList == null || newList.size() < 1) {
					currentPage--;
					if (currentPage < 1) {
						currentPage = 1;
					}
				}
				
				mAdapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				showToast(getResources().getString(R.string.data_error));
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Failed list requests are not reported. Only apply failures show a toast.
		switch (type) {
		case APPLYORCANCEL:
			showToast(error);
			break;
		case COMPANYLIST:
			if (searchAgainIfChanged()) {
				break;
			}
			if (currentPage > 1) {
				currentPage--;
			}
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mResults.clear();
		mAdapter.notifyDataSetChanged();
		
		// A refresh always restarts from page 1 with an empty list.
		currentPage = 1;
		WebRequest();
		 
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		currentPage = currentPage + 1;
		WebRequest();
		
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
