/*
 * Shows a circle's supply and demand topics in two ViewPager pages that share one
 * HomeCircleAdapter, and offers a popup menu for posting, following, group management and group
 * chat. onCreate reads the circle and group extras, builds both XListViews in iniView and sends a
 * first request; onResume, tab clicks, page swipes, search and pull-to-refresh reset pageIndex to
 * 1 and set refreshFlg before calling sendRequest(int), while onLoadMore advances the page.
 * Replies come back through requestCallBack, keyed by RequestType, which replaces or appends the
 * adapter list, flips the follow flag or opens ChatActivity. requestFailed steps back a failed
 * load-more page, so type, pageIndex and refreshFlg must be set before each list request.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.EaseChatGroup;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.HomeCircleAdapter;
import com.midetro.iling.comm.bean.CircleTopic;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyCirCleActivity extends BaseAutoActivity implements ViewPager.OnPageChangeListener, XListView.IXListViewListener {

	@ViewInject(R.id.my_circle)
	private ViewPager mAllViewPager;
	/**
	 * Pager adapter that serves the two prebuilt pages held in mViewList.
	 */
	private AllCircle mAllCircle;
	/**
	 * Holds two pages, supply at index 0 and demand at index 1, so a page index equals type minus
	 * one.
	 */
	private List<View> mViewList;
	private View viewSupply, viewNeed;
	/**
	 * Static screen metrics, filled by getDisplayMetrics while sWidth is still zero; half of
	 * sWidth sizes the tab indicator line, its slide distance and the popup width.
	 */
	public static float sDensity;
	public static int sWidth, sHeight;
	@ViewInject(R.id.btn_gong_info)
	private RadioButton mLeftInfo;
	@ViewInject(R.id.btn_my_xu_info)
	private RadioButton mRightInfo;
	@ViewInject(R.id.my_circle_line)
	private ImageView mLine;
	private Animation mAnimation; // 动画
	@ViewInject(R.id.layout_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.layout_btn_right)
	private Button mBtnRight;
	@ViewInject(R.id.layout_in)
	private RelativeLayout mLayoutUp;
	@ViewInject(R.id.ed_my_circle_m)
	private EditText mEditText; // 搜索框
	@ViewInject(R.id.my_img_cancle_m)
	private ImageView mImgCancle;

	private boolean mflag = true;

	/**
	 * Page number sent as pnum, starting at 1; being static, it is shared by every instance of
	 * this activity.
	 */
	private static int pageIndex = 1;
	private HomeCircleAdapter mHomeCircleAdapter;
	/**
	 * requestCallBack reads this flag when the reply arrives, so it must be set before sendRequest
	 * is called.
	 */
	private boolean refreshFlg = true; // 刷新标识//true刷新；false添加更多
	/**
	 * Copy of refreshFlg taken when a list request starts and cleared on its reply or failure;
	 * onLoadMore refuses to run while it is true, so a pending page-one refresh is not followed by
	 * a page-two append.
	 */
	private boolean mRefreshing = false;
	XListView mLeftList;
	XListView mRightList;
	/**
	 * "1" means the circle is followed; it picks the popup label and the flg sent by
	 * onFollowwRequest, and is flipped after each ONFOLLOW reply.
	 */
	private String follow;
	/**
	 * 1 selects supply topics and 2 demand topics; sent to the server as flg.
	 */
	int type = 1;
	/**
	 * 圈子Id
	 */
	private String circleId;
	private String cilrcleName;
	private String mIndustryId;
	/*
	 * 分类名称
	 */
	private String mIndustryName;
	private PopupWindow popwindow;
	private Bundle bundleGroup;
	private String grounpId;
	private String qzid;
	/**
	 * 群名称
	 */
	private String grounpName;
	private String grounpIcon;
	/**
	 * "1" means the user already belongs to the group chat; set to "1" after a GROUP_ADD reply.
	 */
	private String isInGroup;

	private Intent intentGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentGroup = getIntent();
		setContentView(R.layout.activity_my_circle);
		ViewUtils.inject(this);
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and every getString below reads from it.
		bundleGroup = intentGroup.getExtras();
		grounpId = bundleGroup.getString("grounpId");
		qzid = bundleGroup.getString("qzid");
		grounpName = bundleGroup.getString("grounpName");
		grounpIcon = bundleGroup.getString("grounpIcon");
		isInGroup = bundleGroup.getString("isInGroup");
		mHomeCircleAdapter = new HomeCircleAdapter(this);
		mBtnBackLeft.setVisibility(View.VISIBLE);
		mBtnBackLeft.setText("返回");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundResource(R.drawable.more);
		// Same intent as intentGroup; this second read supplies the circle and category fields.
		Intent tent = getIntent();
		circleId = tent.getExtras().getString("circleId");
		cilrcleName = tent.getExtras().getString("cilrcleName");
		follow = tent.getExtras().getString("isFollow");
		/*
		 * 分类ID
		 */
		mIndustryId = tent.getExtras().getString("categoryId");
		/*
		 * 分类名称
		 */
		mIndustryName = tent.getExtras().getString("categoryName");
		mTvTitle.setText(cilrcleName);
		// Metrics are read once per process, because the static fields keep their values across
		// instances.
		if (sWidth == 0) {
			// 初始化底部动画条
			getDisplayMetrics();
		}
		// The indicator line is made half the screen wide so it covers exactly one of the two
		// tabs; the params object is edited in place before the first layout.
		ViewGroup.LayoutParams params = mLine.getLayoutParams();
		params.width = sWidth / 2;
		iniView();
		// onResume runs right after onCreate and sends another page-one request with refreshFlg
		// true.
		type = 1;
		sendRequest(type);

		// 文字变化事件
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds text.
				if (mEditText.length() == 0) {
					mImgCancle.setVisibility(View.GONE);
				} else {
					mImgCancle.setVisibility(View.VISIBLE);
				}
			}
		});

		// 编辑框回车事件
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the keyboard's search action starts a new page-one search; sendRequest
				// reads the title from the box, and returning false leaves default handling in
				// place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 软键盘点击搜索后执行
					// 关闭键盘

					closeKeybord(mEditText, MyCirCleActivity.this);
					pageIndex = 1;
					refreshFlg = true;
					sendRequest(type);
				}
				return false;
			}
		});
		// 取消按钮监听事件
		mImgCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged, which hides the icon, before the
				// unfiltered first page is reloaded.
				mEditText.setText("");
				pageIndex = 1;
				refreshFlg = true;
				sendRequest(type);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reloads page one of the current type, replacing the list.
		pageIndex = 1;
		refreshFlg = true;
		sendRequest(type);
	}

	/**
	 * 初始化listview
	 */
	public void iniView() {
		mViewList = new ArrayList<View>();
		// Both pages inflate the same layout and bind the same adapter, so the two lists always
		// show the same data, and type decides which data that is.
		viewSupply = LayoutInflater.from(this).inflate(R.layout.layou_home_circle_info, null);
		mLeftList = (XListView) viewSupply.findViewById(R.id.list_my_circle_info);
		mLeftList.setPullLoadEnable(true);
		mLeftList.setPullRefreshEnable(true);
		mLeftList.setXListViewListener(this);
		mLeftList.setAdapter(mHomeCircleAdapter);

		viewNeed = LayoutInflater.from(this).inflate(R.layout.layou_home_circle_info, null);
		mRightList = (XListView) viewNeed.findViewById(R.id.list_my_circle_info);
		mRightList.setPullLoadEnable(true);
		mRightList.setPullRefreshEnable(true);
		mRightList.setXListViewListener(this);
		mRightList.setAdapter(mHomeCircleAdapter);
		mHomeCircleAdapter.notifyDataSetChanged();

		mViewList.add(viewSupply);
		mViewList.add(viewNeed);
		mAllCircle = new AllCircle();
		mAllViewPager.setAdapter(mAllCircle);
		mAllViewPager.setCurrentItem(0, false);
		mAllViewPager.setOnPageChangeListener(this);

		mHomeCircleAdapter.setOnItemClickedListener(new HomeCircleAdapter.OnItemHomeClickedListener() {

			@Override
			public void onItemClicked(int id) {

				Bundle bundle = new Bundle();
				// id is the position in the adapter list; the detail screen receives that topic's
				// supply/demand sort, id and follow status.
				bundle.putString("sort", mHomeCircleAdapter.mCircleTopicsList.get(id).getTypeSupDmd());
				bundle.putString("id", mHomeCircleAdapter.mCircleTopicsList.get(id).getId());
				bundle.putString("isFollow", mHomeCircleAdapter.mCircleTopicsList.get(id).getIsFollow());
				startNextActivity(bundle, CircleDetailActivity.class);

			}
		});

	}

	@Override
	public void configActionBar() {
	}

	protected void sendRequest(int type) {
		// Records whether this request is a refresh, so onLoadMore can refuse to run while it is
		// pending.
		mRefreshing = refreshFlg;
		RequestParams mParams = new RequestParams();
		// userid is added only when someone is logged in, so guests can still browse.
		if (ILCApplication.sApp.getUserInfo() != null) {
			mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		}
		// num is the page size 10 and pnum the 1-based page; requestCallBack shows the list
		// footers when a reply holds at least 10 items.
		mParams.addBodyParameter("num", "10");
		mParams.addBodyParameter("pnum", pageIndex + "");
		mParams.addBodyParameter("flg", type + "");
		// info carries the search title, empty when the box is empty, and the circle id as JSON.
		Map<String, Object> contebt = new HashMap<String, Object>();
		contebt.put("title", mEditText.getText().toString());
		contebt.put("circleId", circleId);
		mParams.addBodyParameter("info", mGson.toJson(contebt));
		// The reply arrives in requestCallBack under SUPPORTANDDEMAND.
		sendRequest(mParams, RequestType.SUPPORTANDDEMAND);
	}

	/**
	 * 关注圈子
	 *
	 * @param flag
	 */
	protected void onFollowwRequest(int flag) {
		// getUserInfo must be non-null here; the only shown caller, the follow button, checks
		// login first.
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		// flg is the inverse of the current state: followed ("1") sends 0 to unfollow, anything
		// else sends 1; the flag argument goes out as flType, and the shown caller passes 4.
		if ("1".equals(follow)) {
			// 取消关注
			mParams.addBodyParameter("flg", "0");
		} else {
			mParams.addBodyParameter("flg", "1");
		}
		// flg:0:取消  1:关注
		Map<String, Object> contebt = new HashMap<String, Object>();
		contebt.put("title", mEditText.getText().toString());
		contebt.put("userId", ILCApplication.sApp.getUserInfo().getId());
		contebt.put("productId", circleId);
		contebt.put("flType", flag);
		mParams.addBodyParameter("info", mGson.toJson(contebt));
		sendRequest(mParams, RequestType.ONFOLLOW);
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		LogUtils.d(dataJson);
		switch (type) {
		case SUPPORTANDDEMAND:
			// Clearing the flag allows load-more again.
			mRefreshing = false;

			// Gson returns null for empty input, so list may be null and both branches below check
			// for it.
			LinkedList<CircleTopic> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<CircleTopic>>() {
			}.getType());

			// Footers are shown only when a full page of 10 came back, hinting that more may
			// exist; this branch never hides them.
			if (list != null && list.size() >= 10) {
				mLeftList.mFooterView.setVisibility(View.VISIBLE);// 设置控件可见
				mRightList.mFooterView.setVisibility(View.VISIBLE);// 设置控件可见
			}

			// A refresh replaces the list; a load-more appends, and an empty load-more only shows
			// the all-loaded toast and leaves the list unchanged.
			if (refreshFlg) {
				mHomeCircleAdapter.mCircleTopicsList.clear();
				mHomeCircleAdapter.setmCircleTopicsList(list);
				mHomeCircleAdapter.notifyDataSetChanged();
			} else {
				if (list == null || list.size() == 0) {
					Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
				} else {
					mHomeCircleAdapter.mCircleTopicsList.addAll(list);
					mHomeCircleAdapter.notifyDataSetChanged();
				}
			}
			break;

		case ONFOLLOW: // "1"是关注 "0"是未关注
			// The local follow state is toggled whenever a reply arrives, and the reply text is
			// shown as the toast.
			if ("1".equals(follow)) {
				follow = "0";
			} else {
				follow = "1";
			}
			showToast(dataJson);
			break;
		case GROUP_ADD:
			// After joining, ChatActivity opens as a group chat (chatType 2) with grounpId as the
			// chat id and qzid as the local group id, and isInGroup becomes "1" so the next chat
			// tap checks muting instead of joining again.
			Intent intent = new Intent(this, ChatActivity.class);
			EaseChatGroup groupInfo = new EaseChatGroup();
			groupInfo.setGroupIcon(grounpIcon);
			groupInfo.setGroupName(grounpName);
			groupInfo.setGroupIdLoc(qzid);
			intent.putExtra("chatType", 2);
			intent.putExtra("userId", grounpId);
			intent.putExtra("ease_group_info", groupInfo);
			isInGroup = "1";
			startActivity(intent);
			break;
		case ISGAG:
			// A reply of "1" means the user is muted; any other reply opens the same group chat as
			// after joining.
			if (dataJson.equals("1")) {
				showToast("您已经被禁言");
			} else {
				Intent intent1 = new Intent(this, ChatActivity.class);
				EaseChatGroup groupInfo1 = new EaseChatGroup();
				groupInfo1.setGroupIcon(grounpIcon);
				groupInfo1.setGroupName(grounpName);
				groupInfo1.setGroupIdLoc(qzid);
				intent1.putExtra("chatType", 2);
				intent1.putExtra("userId", grounpId);
				intent1.putExtra("ease_group_info", groupInfo1);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Only list requests are handled: a failed load-more undoes onLoadMore's increment, so a
		// retry asks for the same page; for example page 2 advanced to 3 falls back to 2, and a
		// refresh failure keeps page 1.
		if (type == RequestType.SUPPORTANDDEMAND) {
			mRefreshing = false;
			if (!refreshFlg && pageIndex > 1) {
				pageIndex--;
			}
		}
	}

	/**
	 * xUtils binds this handler to the four ids through the annotation after ViewUtils.inject.
	 */
	@OnClick({ R.id.layout_btn_left, R.id.layout_btn_right, R.id.btn_gong_info, R.id.btn_my_xu_info })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_btn_left:
			onBackPressed();
			break;
		case R.id.layout_btn_right:
			// The icon switches to its pressed look; the popup's dismiss listener restores it.
			mBtnRight.setBackgroundResource(R.drawable.more_fa);
			showPopupWindow();
			break;
		case R.id.btn_gong_info: // 供应信息
			// The list is cleared before the request so the other type's items do not stay visible
			// while waiting. If the pager was on the other page, setCurrentItem also fires
			// onPageSelected, which repeats the same reset and request.
			type = 1;
			pageIndex = 1;
			refreshFlg = true;
			mHomeCircleAdapter.getmCircleTopicsList().clear();
			mHomeCircleAdapter.notifyDataSetChanged();
			sendRequest(type);
			mLeftInfo.setChecked(true);
			mAllViewPager.setCurrentItem(0, false);
			break;

		case R.id.btn_my_xu_info: // 需求信息
			type = 2;
			pageIndex = 1;
			refreshFlg = true;
			mHomeCircleAdapter.getmCircleTopicsList().clear();
			mHomeCircleAdapter.notifyDataSetChanged();
			sendRequest(type);
			mRightInfo.setChecked(true);
			mAllViewPager.setCurrentItem(1, false);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 resets to supply and page 1 to demand, recolours both tabs and builds the
		// indicator animation.
		if (arg0 == 0) {
			type = 1;// 供应
			refreshFlg = true;
			pageIndex = 1;
			mHomeCircleAdapter.getmCircleTopicsList().clear();
			mHomeCircleAdapter.notifyDataSetChanged();
			sendRequest(type);
			mLeftInfo.setChecked(true);
			mLeftInfo.setTextColor(getResources().getColor(R.color.circle_hot_press));
			mRightInfo.setTextColor(getResources().getColor(R.color.circle_hot_nor));
			mAnimation = new TranslateAnimation(0, 0, 0, 0);
		}
		if (arg0 == 1) {
			type = 2;// 需求
			refreshFlg = true;
			pageIndex = 1;
			mHomeCircleAdapter.getmCircleTopicsList().clear();
			mHomeCircleAdapter.notifyDataSetChanged();
			sendRequest(type);
			mRightInfo.setChecked(true);

			mLeftInfo.setTextColor(getResources().getColor(R.color.circle_hot_nor));
			mRightInfo.setTextColor(getResources().getColor(R.color.circle_hot_press));
			// The line always slides from x 0 to half the screen, for example 0 to 540 px on a
			// 1080 px screen; page 0 uses a zero move, so going back is a jump, not a slide.
			mAnimation = new TranslateAnimation(0, sWidth / 2, 0, 0);
		}

		currentTabIndex = arg0;
		// setFillAfter keeps the line at the end position, because an animation does not move the
		// view itself.
		mAnimation.setFillAfter(true);// True:图片停在动画结束位置
		mAnimation.setDuration(100);
		mLine.startAnimation(mAnimation);
	}

	/**
	 * instantiateItem adds the stored view and returns that same view as the page key, so
	 * isViewFromObject compares by identity; views are reused, never reinflated.
	 */
	class AllCircle extends PagerAdapter {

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

			// The default result is POSITION_UNCHANGED, so notifyDataSetChanged never rebuilds
			// pages.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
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

	int currentTabIndex;

	@SuppressWarnings("deprecation")
	private void showPopupWindow() {

		// A new popup is built on each tap of the right title button.
		View view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_pop_btn, null);

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relative_dialog);
		LinearLayout firstButton = (LinearLayout) view.findViewById(R.id.addpow_bot_btn1);
		LinearLayout secButton = (LinearLayout) view.findViewById(R.id.addpow_bot_btn2);// 关注/取消关注
		TextView mTvState = (TextView) view.findViewById(R.id.tv_show_state);
		LinearLayout thirdButton = (LinearLayout) view.findViewById(R.id.addpow_bot_btn3);

		LinearLayout groupChatLy = (LinearLayout) view.findViewById(R.id.addpow_bot_group_chat);
		groupChatLy.setVisibility(View.VISIBLE);// 群聊设置可见
		View mLinChat = view.findViewById(R.id.addpow_line_chat);
		mLinChat.setVisibility(View.VISIBLE);// 群聊设置可见

		popwindow = new PopupWindow(this);
		// A non-null background together with outside touch and focus lets a tap outside or the
		// back key dismiss the popup on older Android releases.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
		popwindow.setContentView(view);
		popwindow.setWidth(sWidth / 2);
		popwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mBtnRight.setBackgroundResource(R.drawable.more);
				mflag = true;
			}
		});

		int location[] = new int[2];
		mLayoutUp.getLocationOnScreen(location);
		popwindow.setAnimationStyle(R.style.PopupAnimationCard);

		// The popup's top-left corner is placed at the bottom-right corner of the title layout's
		// on-screen position.
		popwindow.showAtLocation(mLayoutUp, Gravity.NO_GRAVITY, location[0] + mLayoutUp.getWidth(), location[1] + mLayoutUp.getHeight());

		// A PopupWindow keeps one dismiss listener, so this one replaces the earlier listener and
		// dismissing only restores the icon.
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mBtnRight.setBackgroundResource(R.drawable.more);
			}
		});
		if ("1".equals(follow)) {
			mTvState.setText("取消关注");
		} else {
			mTvState.setText("关注");
		}

		// Posting needs login, otherwise LogActivity opens; the current type is sent as sort, so
		// the post goes to the visible tab, along with the category and circle ids.
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					mflag = true;

					Intent intent = new Intent(MyCirCleActivity.this, Home0SuDdReleaseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sort", String.valueOf(type));
					bundle.putString("industId", mIndustryId);
					bundle.putString("industName", mIndustryName);
					bundle.putString("cId", circleId);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
					overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);

				}
			}
		});
		// Following needs login; the reply toggles follow in requestCallBack.
		secButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					onFollowwRequest(4);
				}
			}
		});
		// Opens MyGroupActivity with every circle and group extra plus intType 1; this button does
		// not check login.
		thirdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mflag = true;
				popwindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("circleId", circleId);
				bundle.putString("cilrcleName", cilrcleName);
				bundle.putString("grounpId", grounpId);
				bundle.putString("grounpName", grounpName);
				bundle.putString("grounpIcon", grounpIcon);
				bundle.putString("isInGroup", isInGroup);
				bundle.putString("qzid", qzid);
				bundle.putInt("intType", 1);
				startNextActivity(bundle, MyGroupActivity.class);
			}
		});

		// Group chat needs login and a non-empty grounpId, otherwise a toast says the chat does
		// not exist. Members ("1") go through the mute check in sendGag; a null, empty or other
		// isInGroup first joins via GROUP_ADD, whose reply opens the chat.
		groupChatLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() != null) {
					if (grounpId != null && !grounpId.equals("")) {
						// 先校验是否在群内
						if (isInGroup != null && !isInGroup.equals("")) {
							if (isInGroup.equals("1")) {
								// 判断是否被禁言，未被禁言则进入群聊
								sendGag(qzid);
							} else {
								// 加入群聊
								RequestParams params = new RequestParams();
								params.addBodyParameter("groupId", qzid);
								params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
								sendRequest(params, RequestType.GROUP_ADD);
							}
						} else {
							RequestParams params = new RequestParams();
							params.addBodyParameter("groupId", qzid);
							params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
							sendRequest(params, RequestType.GROUP_ADD);
						}
					} else {
						showToast("该圈聊还没有建立");
					}
				} else {
					startNextActivity(null, LogActivity.class);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Both branches reload page one of the current type, then call stopRefresh and
		// stopLoadMore right after sending, without waiting for requestCallBack.
		if (type == 1) {
			refreshFlg = true;
			pageIndex = 1;
			mHomeCircleAdapter.getmCircleTopicsList().clear();
			mHomeCircleAdapter.notifyDataSetChanged();
			sendRequest(1);
			mLeftList.stopRefresh();
			mLeftList.stopLoadMore();
		} else {
			refreshFlg = true;
			pageIndex = 1;
			mHomeCircleAdapter.getmCircleTopicsList().clear();
			mHomeCircleAdapter.notifyDataSetChanged();
			sendRequest(2);
			mRightList.stopRefresh();
			mRightList.stopLoadMore();
		}

	}

	@Override
	public void onLoadMore() {
		// While a refresh is pending, the load-more indicator stops and no page is requested.
		if (mRefreshing) {
			mLeftList.stopLoadMore();
			mRightList.stopLoadMore();
			return;
		}
		// A load-more asks for the next page, for example 1 to 2; requestCallBack appends the
		// result and requestFailed steps the page back.
		if (type == 1) {
			refreshFlg = false;
			pageIndex = pageIndex + 1;
			sendRequest(1);
			mLeftList.stopRefresh();
			mLeftList.stopLoadMore();
		} else {
			refreshFlg = false;
			pageIndex = pageIndex + 1;
			sendRequest(2);
			mRightList.stopRefresh();
			mRightList.stopLoadMore();
		}
	}

	// 关闭软键盘
	public static void closeKeybord(EditText mEditText, Context mContext) {
		// Hides the soft keyboard for the window of the given field; the context is used only to
		// obtain the service.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	private void sendGag(String groupId) {
		// Asks whether the logged-in user is muted in the group given by its local id qzid; the
		// reply goes to ISGAG in requestCallBack, and a logged-in user is required.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("groupId", groupId);
		sendRequest(params, RequestType.ISGAG);
	}

	/**
	 * 获取屏幕参数
	 */
	private void getDisplayMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Fills the static density and pixel size fields that size the indicator line and the
		// popup.
		sDensity = dm.density;
		int density = dm.densityDpi;
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;
	}

}
