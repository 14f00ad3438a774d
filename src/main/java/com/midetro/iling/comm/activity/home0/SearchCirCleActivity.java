/*
 * Shows a search screen with two swipeable pages: circles matching the typed name on the left, and
 * topics matching the typed title on the right. Typing, tab taps, page swipes, pull-to-refresh and
 * load-more all set the shared paging state (typeFlg, pageIndex, refreshFlg) and then call
 * sendRequest, whose results come back through requestCallBack to replace or extend the visible
 * list. Follow taps, results from the circle detail screen and exit-group messages from the
 * application handler all patch entries of mList in place, so positions in mList must stay in step
 * with the left list's rows.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.Frg0CircleAdapter;
import com.midetro.iling.comm.adapter.HomeCircleAdapter;
import com.midetro.iling.comm.bean.CircleTopic;
import com.midetro.iling.comm.bean.HotCircleBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchCirCleActivity extends BaseAutoActivity implements
		ViewPager.OnPageChangeListener,
		com.midetro.iling.comm.view.XListView.IXListViewListener {
	/**
	 * Copied from the detail screen's result in onActivityResult, then written into the matching
	 * circle entry.
	 */
	private int attenNum;
	private int isInCircle;
	private int isSignIn;
	private String isInGroup;
	private int tzs;
	private View viewCircle;
	private View viewTie; // 话题
	@ViewInject(R.id.ed_search_cir)
	private EditText mEdSearch;
	XListView mLeftList;
	XListView mRightList;
	private Frg0CircleAdapter mCircleListAdapter;
	private HomeCircleAdapter mHomeCircleAdapter;
	/**
	 * Backing list of the left page; list positions, follow positions and detail-screen positions
	 * all index into it.
	 */
	private LinkedList<HotCircleBean> mList;
	@ViewInject(R.id.my_img_cancle)
	private ImageView mImgCan;
	@ViewInject(R.id.search_circle_line)
	private ImageView mSLine;
	/**
	 * Static, so every instance of this screen shares one page counter; each fresh query resets it
	 * to 1 before requesting.
	 */
	private static int pageIndex = 1;
	@ViewInject(R.id.search_circle_view)
	private ViewPager mSeaView;
	private List<View> mViewList;
	private SearchCircle mSearchCircle;
	@ViewInject(R.id.btn_sear_left_info)
	private RadioButton mLeftInfo;
	@ViewInject(R.id.btn_sear_right_info)
	private RadioButton mRightIfo;
	int currentTabIndex;
	private Animation mAnimation;
	/**
	 * Screen metrics are cached statically and read only once per process, guarded by the zero
	 * width check in onCreate.
	 */
	public static int sWidth;
	public static int sHeight;
	public static float sDensity;
	private boolean mflag = true;
	/**
	 * Row of the circle whose follow button was last tapped; requestCallBack uses it to update
	 * that row after ONFOLLOW succeeds.
	 */
	private int position; // 关注所选position
	/**
	 * True when the next response should replace the list (page 1); false when it should be
	 * appended (load more).
	 */
	private boolean refreshFlg = true;
	/**
	 * Set while a page-1 request is outstanding so onLoadMore can refuse to start a second request
	 * on top of it.
	 */
	private boolean mRefreshing = false;
	/**
	 * "0" means the circle was not followed before the tap, so the request asks to follow; any
	 * other value asks to unfollow.
	 */
	private String attenFlg = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_cir_cle);
		ViewUtils.inject(this);
		// Registers the handler so exit-group messages reach this screen; onDestroy clears it
		// again.
		ILCApplication.sApp.getHandleBean().setSeachCircle(handler);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Metrics must exist before the indicator width is computed on the next lines, for example
		// 1080 px wide gives a 540 px indicator.
		if (sWidth == 0) {
			getDisplayMetrics();
		}
		mCircleListAdapter = new Frg0CircleAdapter(this);
		ViewGroup.LayoutParams params = mSLine.getLayoutParams();
		params.width = sWidth / 2;
		mHomeCircleAdapter = new HomeCircleAdapter(this);
		if (mEdSearch.length() == 0) {
			mImgCan.setVisibility(View.GONE);
		} else {
			mImgCan.setVisibility(View.VISIBLE);
		}
		// Keeps the clear button visible only while the search box has text.
		mEdSearch.addTextChangedListener(new TextWatcher() {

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
				if (mEdSearch.length() == 0) {
					mImgCan.setVisibility(View.GONE);
				} else {
					mImgCan.setVisibility(View.VISIBLE);
				}
			}
		});
		mEdSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Pressing search on the keyboard restarts the current tab's query from
						// page 1, using whatever typeFlg is selected.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							// 关闭软键盘
							InputMethodManager imm = (InputMethodManager) mEdSearch
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							pageIndex = 1;
							refreshFlg = true;
							// The left adapter is emptied even when the topic tab is active.
							mCircleListAdapter.mList.clear();
							mCircleListAdapter.notifyDataSetChanged();
							sendRequest(typeFlg);
						}
						return false;
					}
				});
		// The list views must exist before the first request, because the response shows their
		// footer and fills their adapters.
		iniView();
		typeFlg = 1;
		pageIndex = 1;
		refreshFlg = true;
		sendRequest(typeFlg);
		mCircleListAdapter
				.setOnCircleAdapterListener(new Frg0CircleAdapter.OnCircleAdapterListener() {

					@Override
					public void onCircleAdapterListener(
							HashMap<Object, Object> map) {
						// Signed-out users are sent to the login screen instead of following.
						if (ILCApplication.sApp.getUserInfo() == null) {
							startNextActivity(null, LogActivity.class);
						} else {
							attenFlg = map.get("flg").toString();
							HashMap<String, Object> info = new HashMap<String, Object>();
							// The position is saved before the request because the response
							// carries no row index.
							position = Integer.parseInt(map.get("position")
									.toString());
							info.put("userId", ILCApplication.sApp
									.getUserInfo().getId());
							info.put("productId", map.get("productId")
									.toString());
							info.put("flType", "4");
							RequestParams params = new RequestParams();
							params.addBodyParameter("userid", ILCApplication.sApp
									.getUserInfo().getId());
							params.addBodyParameter("info", mGson.toJson(info));
							// The sent flg is the opposite of the current state: attenFlg "0"
							// sends "1", anything else sends "0".
							if (attenFlg.equals("0")) {
								params.addBodyParameter("flg", "1");
							} else {
								params.addBodyParameter("flg", "0");
							}
							params.addBodyParameter("cId", map.get("productId")
									.toString());
							sendRequest(params, RequestType.ONFOLLOW);
						}

					}
				});
		mLeftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头占一行
				position = position - 1;

				Intent intent = new Intent(SearchCirCleActivity.this,
						CircleDetailActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key", 1);
				bundle.putSerializable("bean", (Serializable) mList.get(position));
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				// Request code 1 is matched in onActivityResult to copy the detail screen's
				// changes back into this row.
				SearchCirCleActivity.this.startActivityForResult(intent, 1);
				mActivity.overridePendingTransition(R.anim.enter_righttoleft,
						R.anim.exit_righttoleft);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The exit-group flag is set by the handler while another screen is in front; the row is
		// patched here once this screen is visible again.
		if (changeExitGroup) {
			changeExitGroup = false;
			mList.get(positionexit).setIsInGroup("0");
			mCircleListAdapter.setmList(mList);
			mCircleListAdapter.notifyDataSetChanged();
		}
	}

	private int typeFlg;

	/**
	 * Builds the two pager pages, each an XListView with pull-to-refresh and load-more that
	 * reports back to this activity, and installs the pager adapter over them.
	 */
	public void iniView() {
		mList = new LinkedList<HotCircleBean>();
		mViewList = new ArrayList<View>();
		viewCircle = LayoutInflater.from(this).inflate(
				R.layout.layou_hot_circle_info, null);
		mLeftList = (XListView) viewCircle
				.findViewById(R.id.list_hot_circle_info);
		mLeftList.setPullLoadEnable(true);
		mLeftList.setPullRefreshEnable(true);
		mLeftList.setXListViewListener(this);
		mLeftList.setAdapter(mCircleListAdapter);
		mCircleListAdapter.notifyDataSetChanged();
		viewTie = LayoutInflater.from(this).inflate(
				R.layout.layou_home_circle_info, null);
		mRightList = (XListView) viewTie.findViewById(R.id.list_my_circle_info);
		mRightList.setPullLoadEnable(true);
		mRightList.setPullRefreshEnable(true);
		mRightList.setXListViewListener(this);
		mRightList.setAdapter(mHomeCircleAdapter);
		mHomeCircleAdapter.notifyDataSetChanged();
		// Order matters: index 0 is the circle page and index 1 the topic page, matching
		// onPageSelected and the tab buttons.
		mViewList.add(viewCircle);
		mViewList.add(viewTie);
		mSearchCircle = new SearchCircle();
		mSeaView.setAdapter(mSearchCircle);
		mSeaView.setCurrentItem(0, false);
		mSeaView.setOnPageChangeListener(this);
	}

	@OnClick({ 2131231425, 2131231407, 2131231408, 2131232081, 2131231423,
			2131231511, 2131231512 })
	public void OnClick(View v) {
		// The annotation binds clicks by raw id values while the switch matches resource
		// constants.
		switch (v.getId()) {
		case R.id.my_img_cancle:
			// Clearing resets both the list and the page, then searches again with an empty name.
			mCircleListAdapter.mList.clear();
			pageIndex = 1;
			refreshFlg = true;
			mEdSearch.setText("");
			sendRequest(typeFlg);
			mCircleListAdapter.notifyDataSetChanged();
			break;
		case R.id.sear_btn_left:
			onBackPressed();
			break;
		case R.id.btn_sear_left_info:
			typeFlg = 1;
			pageIndex = 1;
			refreshFlg = true;
			mCircleListAdapter.mList.clear();
			mCircleListAdapter.notifyDataSetChanged();
			sendRequest(1);
			mLeftInfo.setChecked(true);
			mSeaView.setCurrentItem(0, false);
			break;
		// Unlike the left tab, the topic adapter is not cleared here; the page-1 response replaces
		// its contents instead.
		case R.id.btn_sear_right_info:
			typeFlg = 2;
			pageIndex = 1;
			refreshFlg = true;
			sendRequest(typeFlg);
			mRightIfo.setChecked(true);
			mSeaView.setCurrentItem(1, false);
			break;

		}
	}

	@Override
	public void configActionBar() {
	}

	/**
	 * Builds one page request of 10 items for the given tab: type 1 searches circles by name, any
	 * other value searches topics by a JSON title filter.
	 */
	protected void sendRequest(int type) {
		// A page-1 request marks the screen as refreshing; a load-more request leaves it unmarked.
		mRefreshing = refreshFlg;
		if (type == 1) {
			RequestParams mParams = new RequestParams();
			mParams.addBodyParameter("num", "10");
			mParams.addBodyParameter("pnum", pageIndex + "");
			if (ILCApplication.sApp.getUserInfo() != null) {
				mParams.addBodyParameter("userid", ILCApplication.sApp
						.getUserInfo().getId());
			} else {
				// Signed-out users still search circles, sending an empty user id.
				mParams.addBodyParameter("userid", "");
			}
			mParams.addBodyParameter("circleName", mEdSearch
					.getText().toString());
			sendRequest(mParams, RequestType.ALL_CIRCLE);
		} else {
			RequestParams mParams = new RequestParams();
			mParams.addBodyParameter("num", "10");
			mParams.addBodyParameter("pnum", pageIndex + "");
			if (ILCApplication.sApp.getUserInfo() != null) {
				mParams.addBodyParameter("userid", ILCApplication.sApp
						.getUserInfo().getId());
			}
			// The topic search sends its filter as JSON, for example {"title":"abc"} when the box
			// holds abc.
			Map<String, Object> contebt = new HashMap<String, Object>();
			contebt.put("title", mEdSearch.getText().toString());
			mParams.addBodyParameter("info", mGson.toJson(contebt));
			sendRequest(mParams, RequestType.SUPPORTANDDEMAND);
		}
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case SUPPORTANDDEMAND:
			mRefreshing = false;
			// Topic results are applied only while the topic tab is still selected; a late reply
			// after switching back to circles is dropped.
			if (typeFlg == 2) { // 话题
				LinkedList<CircleTopic> list = mGson.fromJson(dataJson,
						new TypeToken<LinkedList<CircleTopic>>() {
						}.getType());
				if (list == null)
					list = new LinkedList<CircleTopic>();
				// A full page of 10 suggests more data exists, so the load-more footer is
				// revealed.
				if (list.size() >= 10) {
					mRightList.mFooterView.setVisibility(View.VISIBLE);
				}
				if (refreshFlg) {
					mHomeCircleAdapter.mCircleTopicsList.clear();
					mHomeCircleAdapter.setmCircleTopicsList(list);
					mHomeCircleAdapter.notifyDataSetChanged();
				} else {
					// An empty follow-up page means the end was reached; the list is kept and a
					// notice is shown.
					if (list == null || list.size() == 0) {
						Toast.makeText(SearchCirCleActivity.this, "数据已全部加载！",
								Toast.LENGTH_SHORT).show();
					} else {
						mHomeCircleAdapter.mCircleTopicsList.addAll(list);
						mHomeCircleAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case ONFOLLOW:
			showToast(dataJson);
			// The follower count is parsed from text and moved by one, for example "12" becomes
			// "13" on follow and "11" on unfollow.
			if (this.attenFlg.equals("0")) {
				this.mList.get(position).setSfygz("1");
				this.mList.get(position).setGzs(
						(Integer.parseInt(this.mList.get(position).getGzs()) + 1)
								+ "");
				mCircleListAdapter.setmList(mList);
				mCircleListAdapter.notifyDataSetChanged();
			} else if (this.attenFlg.equals("1")) {
				this.mList.get(position).setSfygz("0");
				this.mList.get(position).setGzs(
						(Integer.parseInt(this.mList.get(position).getGzs()) - 1)
								+ "");
				mCircleListAdapter.setmList(mList);
				mCircleListAdapter.notifyDataSetChanged();
			}
			break;
		case ALL_CIRCLE:
			mRefreshing = false;
			LogUtils.d(dataJson); // 全部圈子
			Log.d("MyCircle", dataJson);
			ArrayList<HotCircleBean> list1 = mGson.fromJson(dataJson,
					new TypeToken<ArrayList<HotCircleBean>>() {
					}.getType());
			if (list1 == null)
				list1 = new ArrayList<HotCircleBean>();
			if (list1.size() >= 10) {
				mLeftList.mFooterView.setVisibility(View.VISIBLE);
			}
			// On refresh the adapter's current list is cleared before the new page is added to
			// mList and handed back to the adapter.
			if (refreshFlg) {
				mCircleListAdapter.getmList().clear();
				mList.addAll(list1);
				mCircleListAdapter.setmList(mList);
				mCircleListAdapter.notifyDataSetChanged();
			} else {
				if (list1 == null || list1.size() == 0) {
					showToast("数据已全部加载！");
				} else {
					mList.addAll(list1);
					mCircleListAdapter.setmList(mList);
					mCircleListAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A failed page request ends the refreshing state, except for follow requests, which never set
	 * it.
	 */
	@Override
	public void requestFailed(String error, RequestType type) {
		if (type != RequestType.ONFOLLOW)
			mRefreshing = false;
		// A failed load-more rolls the page back, so if page 3 fails pageIndex returns to 2 and
		// the next load-more asks for page 3 again.
		if (!refreshFlg && pageIndex > 1
				&& (type == RequestType.ALL_CIRCLE || type == RequestType.SUPPORTANDDEMAND)) {
			pageIndex--;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Pages are the two prebuilt views from mViewList; each view is its own key, which
	 * isViewFromObject checks by identity.
	 */
	class SearchCircle extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewList == null ? 0 : mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The bound check keeps removal from failing if the pager asks for a position outside
			// the view list.
			if (position < mViewList.size()) {
				container.removeView(mViewList.get(position));
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	}

	/**
	 * Swiping to a page switches the search type, restarts paging at 1, recolors the tab buttons
	 * and slides the indicator.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			typeFlg = 1;
			pageIndex = 1;
			refreshFlg = true;
			mCircleListAdapter.mList.clear();
			mCircleListAdapter.notifyDataSetChanged();
			sendRequest(1);
			mLeftInfo.setChecked(true);
			mLeftInfo.setTextColor(getResources().getColor(
					R.color.circle_hot_press));
			mRightIfo.setTextColor(getResources().getColor(
					R.color.circle_hot_nor));
			// Page 0 keeps the indicator at its start; page 1 moves it by half the screen width,
			// for example 540 px on a 1080 px screen.
			mAnimation = new TranslateAnimation(0, 0, 0, 0);
		}
		if (position == 1) {
			typeFlg = 2;
			pageIndex = 1;
			refreshFlg = true;
			sendRequest(2);
			mRightIfo.setChecked(true);
			mLeftInfo.setTextColor(getResources().getColor(
					R.color.circle_hot_nor));
			mRightIfo.setTextColor(getResources().getColor(
					R.color.circle_hot_press));
			mAnimation = new TranslateAnimation(0, sWidth / 2, 0, 0);
		}
		currentTabIndex = position;
		// Fill-after keeps the indicator at its end position, since the animation itself does not
		// move the view.
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(100);
		mSLine.startAnimation(mAnimation);
	}

	/**
	 * 获取设备密度
	 */
	private void getDisplayMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sDensity = dm.density;
		// Density dpi is read but not stored.
		int densityDpi = dm.densityDpi;
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;

	}

	/**
	 * Pull-to-refresh reloads page 1 of the active tab; the spinners are stopped right after
	 * sending, not when the response arrives.
	 */
	@Override
	public void onRefresh() {
		if (typeFlg == 1) {
			refreshFlg = true;
			pageIndex = 1;
			sendRequest(1);
			mLeftList.stopRefresh();
			mLeftList.stopLoadMore();

		} else {
			refreshFlg = true;
			pageIndex = 1;
			sendRequest(2);
			mRightList.stopRefresh();
			mRightList.stopLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		// While a page-1 request is pending, load-more is ignored so the page counter is not
		// advanced over an unfinished refresh.
		if (mRefreshing) {
			mLeftList.stopLoadMore();
			mRightList.stopLoadMore();
			return;
		}
		refreshFlg = false;
		if (typeFlg == 1) {
			// The page is incremented before sending; requestFailed undoes this if the request
			// fails.
			pageIndex++;
			sendRequest(1);
			mLeftList.stopRefresh();
			mLeftList.stopLoadMore();

		} else {
			pageIndex++;
			sendRequest(2);
			mRightList.stopRefresh();
			mRightList.stopLoadMore();
		}
	}

	private int position1;

	private int positionexit = 0;
	private boolean changeExitGroup = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Backing out without a result leaves the list unchanged.
			if (data == null) {
			} else {
				position1 = data.getIntExtra("position", 0);
				attenNum = data.getIntExtra("attenNum", 0);
				isInGroup = data.getStringExtra("isInGroup");
				attenFlg = data.getStringExtra("attenFlg");
				// Join and sign-in states fall back to the last values received if the detail
				// screen omitted them.
				isInCircle = data.getIntExtra("isInCircle", isInCircle);
				isSignIn = data.getIntExtra("isSignIn", isSignIn);
				tzs = data.getIntExtra("tzs", 0);
				mList.get(position1).setIsJoin(isInCircle + "");
				mList.get(position1).setIsSignIn(isSignIn + "");
				// The detail screen's follow flag also replaces attenFlg, which the next follow
				// response reads.
				mList.get(position1).setSfygz(attenFlg);
				mList.get(position1).setGzs(attenNum + "");
				mList.get(position1).setIsInGroup(isInGroup);
				mList.get(position1).setTzs(tzs + "");
				mCircleListAdapter.setmList(mList);
				mCircleListAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread; for EXIT_GROUP it only records the first matching row and the flag,
	 * leaving the list change to onResume.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Const.EXIT_GROUP: {
				String groudId = msg.getData().getString("groupId");
				for (int i = 0; i < mList.size(); i++) {
					// The message's group id goes first in the comparison, so rows whose group id
					// is null do not stop the search.
					if (groudId.equals(mList.get(i).getGroupId())) {
						positionexit = i;
						changeExitGroup = true;
						break;
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler so exit-group messages no longer reach a destroyed screen.
		ILCApplication.sApp.getHandleBean().setSeachCircle(null);
	}
}
