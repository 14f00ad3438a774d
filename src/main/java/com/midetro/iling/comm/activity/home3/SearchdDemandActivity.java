/*
 * Searches supply or demand posts by keyword and category and shows the results in a list that
 * loads one page at a time. onCreate reads the "type" extra, where 1 selects supply and any other
 * value selects demand, then requests the category chips through senReDate and the first result
 * page through sendRequest. Every new search (keyboard search, search icon, clear icon, chip tap,
 * sort picker result, header pull) sets refreshFlg to true and pageIndex to 1 before calling
 * sendRequest, while a footer pull sets refreshFlg to false and advances the page. requestCallBack
 * reads refreshFlg to decide whether the response replaces or extends the list, and requestFailed
 * steps the page back when an append fails.
 */
package com.midetro.iling.comm.activity.home3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity;
import com.midetro.iling.comm.adapter.DemaTypeAdapter;
import com.midetro.iling.comm.adapter.HomeCircleAdapter;
import com.midetro.iling.comm.bean.CircleTopic;
import com.midetro.iling.comm.bean.Sort;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.CustomListView;
import com.midetro.iling.comm.view.ListViewScroll;
import com.midetro.iling.comm.view.PullToRefreshView1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SearchdDemandActivity extends BaseAutoActivity {

	// 返回
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	// 标题
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	// 加载刷新
	@ViewInject(R.id.search_deman_pull)
	private PullToRefreshView1 mPullToRefreshView;

	// 查询输入框
	@ViewInject(R.id.et_zhao)
	private EditText mEtSearh;
	// 查询按钮
	@ViewInject(R.id.ts_home_search)
	private ImageView mIViewSearch;
	// 取消
	@ViewInject(R.id.ts_img_cancle)
	private ImageView mImgCanCle;
	// 显示信息
	@ViewInject(R.id.tv_ren_info)
	private TextView mTvshowIndo;

	// 列表
	@ViewInject(R.id.ts_list_view)
	private ListViewScroll mTsListView;
	// 适配器
	private HomeCircleAdapter mHomeCircleAdapter;
	/**
	 * Page number sent as "pnum", counting from 1. Because it is static, every instance of this
	 * activity shares it, so onCreate resets it before the first request.
	 */
	private static int pageIndex = 1;
	// 分类
	@ViewInject(R.id.ts_gird_view)
	private CustomListView mTsGridView;
	/**
	 * Holds the category chips. The isClick flag on each Sort in its list marks which chip is
	 * shown as selected.
	 */
	private DemaTypeAdapter mDemaTypeAdapter;

	// 传递过来的参数
	private int type;
	// 是否刷新
	private boolean refreshFlg = true;
	// 分类id
	private String sortId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchd_demand);
		ViewUtils.inject(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Intent intent = getIntent();
		// The intent must carry extras. If the "type" key is missing, getInt returns 0, and the
		// demand branch below is taken.
		type = intent.getExtras().getInt("type");
		mBtnBackLeft.setVisibility(View.VISIBLE);
		mBtnBackLeft.setText("返回");
		if (type == 1) {
			mTvTitle.setText("找供应");
			mTvshowIndo.setText("供应信息搜索结果");
		} else {
			mTvTitle.setText("找需求");
			mTvshowIndo.setText("需求信息搜索结果");
		}
		mHomeCircleAdapter = new HomeCircleAdapter(this);
		mTsListView.setAdapter(mHomeCircleAdapter);
		mHomeCircleAdapter
				.setOnItemClickedListener(new HomeCircleAdapter.OnItemHomeClickedListener() {
					@Override
					public void onItemClicked(int id) {
						// The id passed in is a position in mCircleTopicsList, so the detail
						// screen gets that post's sort, id and follow state.
						Bundle bundle = new Bundle();
						bundle.putString("sort",
								mHomeCircleAdapter.mCircleTopicsList.get(id)
										.getTypeSupDmd());
						bundle.putString("id",
								mHomeCircleAdapter.mCircleTopicsList.get(id)
										.getId());
						bundle.putString("isFollow",
								mHomeCircleAdapter.mCircleTopicsList.get(id)
										.getIsFollow());
						startNextActivity(bundle, CircleDetailActivity.class);
					}
				});
		// 加载查询的分类
		mDemaTypeAdapter = new DemaTypeAdapter(this);

		// 加载数据
		senReDate();
		refreshFlg = true;
		pageIndex = 1;
		sendRequest();
		mTsGridView.setDividerHeight(10);
		mTsGridView.setDividerWidth(10);
		mTsGridView.setAdapter(mDemaTypeAdapter);
		mDemaTypeAdapter.notifyDataSetChanged();
		mDemaTypeAdapter
				.setOnItemClickedListener(new DemaTypeAdapter.OnDemaClickedListener() {
					@Override
					public void onItemClicked(int id) {
						// Tapping the chip that is already selected deselects it and drops the
						// category filter. Otherwise, tapping chip 1 of three gives flags false,
						// true, false and sets sortId to chip 1's id; every pass of the loop
						// writes the same value.
						if (mDemaTypeAdapter.list.get(id).isClick()) {
							sortId = "";
							mDemaTypeAdapter.list.get(id).setClick(false);
						} else {
							for (int i = 0; i < mDemaTypeAdapter.list.size(); i++) {
								if (i == id) {
									sortId = mDemaTypeAdapter.list.get(id)
											.getId();
									mDemaTypeAdapter.list.get(i).setClick(true);
								} else {
									sortId = mDemaTypeAdapter.list.get(id)
											.getId();
									mDemaTypeAdapter.list.get(i).setClick(false);
								}
							}
						}
						mDemaTypeAdapter.notifyDataSetChanged();
						refreshFlg = true;
						pageIndex = 1;
						sendRequest();
					}
				});

		mPullToRefreshView
				.setOnNewHeaderRefreshListener(new PullToRefreshView1.OnNewHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView1 view) {
						refreshFlg = true;
						pageIndex = 1;
						sendRequest();
						// Completion is signalled as soon as the request is sent, not when its
						// response arrives, so the header closes before the new data shows.
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				});
		mPullToRefreshView
				.setOnNewFooterRefreshListener(new PullToRefreshView1.OnNewFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView1 view) {
						// The page is advanced before the request is sent. requestFailed steps it
						// back if this append fails.
						refreshFlg = false;
						pageIndex = pageIndex + 1;
						sendRequest();
						mPullToRefreshView.onFooterRefreshComplete();
					}
				});

		mEtSearh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled. Returning false for any other
				// action leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) mEtSearh
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					refreshFlg = true;
					pageIndex = 1;
					sendRequest();
					return true;

				}
				return false;
			}
		});
		mEtSearh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while there is text. setText("") elsewhere also passes
				// through here and hides it.
				if (mEtSearh.length() == 0) {
					mImgCanCle.setVisibility(View.GONE);
				} else {
					mImgCanCle.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.ts_img_cancle,
			R.id.btn_layout_my_circle, R.id.ts_home_search })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.ts_home_search:
			InputMethodManager imm = (InputMethodManager) mEtSearh.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			refreshFlg = true;
			pageIndex = 1;
			sendRequest();
			break;
		case R.id.ts_img_cancle:
			// Clearing the keyword searches again with an empty title, and any selected category
			// still applies.
			mEtSearh.setText("");
			refreshFlg = true;
			pageIndex = 1;
			sendRequest();
			break;
		case R.id.btn_layout_my_circle:
			// Request code 5 is the one onActivityResult checks for the sort picker's answer.
			startNextActivityForResult(null, SortActivity.class, 5);
			break;
		case R.id.layout_topbar_btn_left:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not cancelled must carry "sortId" and "sortName" in data.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 5:
				sortId = data.getStringExtra("sortId");
				// Chips are matched by name. If the picked sort is not among the chips shown, no
				// chip is highlighted, but its sortId still filters the search.
				for (int i = 0; i < mDemaTypeAdapter.list.size(); i++) {
					if (mDemaTypeAdapter.list.get(i).getName()
							.equals(data.getStringExtra("sortName"))) {
						mDemaTypeAdapter.list.get(i).setClick(true);
					} else {
						mDemaTypeAdapter.list.get(i).setClick(false);
					}
				}
				mDemaTypeAdapter.notifyDataSetChanged();
				refreshFlg = true;
				pageIndex = 1;
				// The keyword is cleared, so this search filters by category alone.
				mEtSearh.setText("");
				sendRequest();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String data, RequestType type) {
		switch (type) {
		case SUPPORTANDDEMAND:
			LinkedList<CircleTopic> list = mGson.fromJson(data,
					new TypeToken<LinkedList<CircleTopic>>() {
					}.getType());
			// A fresh search clears the adapter list and then hands it the new page, replacing the
			// old results.
			if (refreshFlg) {
				mHomeCircleAdapter.mCircleTopicsList.clear();
				mHomeCircleAdapter.setmCircleTopicsList(list);
				mHomeCircleAdapter.notifyDataSetChanged();
			} else {
				// When an appended page comes back null or empty, the user is told that everything
				// has loaded and the list stays as it is.
				if (list == null || list.size() == 0) {
					Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT)
							.show();
				} else {
					mHomeCircleAdapter.mCircleTopicsList.addAll(list);
					mHomeCircleAdapter.notifyDataSetChanged();
				}
			}
			break;
		case CATEGORY:
			LinkedList<Sort> list1 = mGson.fromJson(data,
					new TypeToken<LinkedList<Sort>>() {
					}.getType());
			// At most eight chips are shown. For example, 12 returned categories become the first
			// 8, while 5 are passed on unchanged.
			if (list1.size() >= 8) {
				LinkedList<Sort> mCourseTypes = new LinkedList<Sort>();
				for (int i = 0; i < 8; i++) {
					mCourseTypes.add(list1.get(i));
				}
				mDemaTypeAdapter.setList(mCourseTypes);
			} else
				mDemaTypeAdapter.setList(list1);
			mDemaTypeAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Only a failed append (refreshFlg false, page above 1) is rolled back. If page 3 fails,
		// pageIndex returns to 2, so the next footer pull asks for page 3 again.
		if (type == RequestType.SUPPORTANDDEMAND && !refreshFlg && pageIndex > 1) {
			pageIndex = pageIndex - 1;
		}

	}

	/**
	 * 按关键字和分类分页加载供应或需求的搜索结果
	 */
	protected void sendRequest() {
		// The request body carries a page size of 10, the page number, the type, and userid only
		// when a user is logged in. The keyword and sortId go inside an "info" JSON object, and
		// sortId is sent as an empty string when no category is chosen.
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("num", "10");
		mParams.addBodyParameter("pnum", pageIndex + "");
		mParams.addBodyParameter("flg", type + "");
		if (ILCApplication.sApp.getUserInfo() != null) {
			mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
					.getId());
		}
		Map<String, Object> contebt = new HashMap<String, Object>();
		contebt.put("title", mEtSearh.getText().toString());
		contebt.put("categoryId", sortId);
		mParams.addBodyParameter("info", mGson.toJson(contebt));
		// The response comes back through requestCallBack under SUPPORTANDDEMAND.
		sendRequest(mParams, RequestType.SUPPORTANDDEMAND);
	}

	/**
	 * Requests the category list with an empty id and flg "1". Its response arrives as CATEGORY in
	 * requestCallBack and fills the chips.
	 */
	public void senReDate() {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("id", "");
		mParams.addBodyParameter("flg", "1");
		sendRequest(mParams, RequestType.CATEGORY);
	}
}
