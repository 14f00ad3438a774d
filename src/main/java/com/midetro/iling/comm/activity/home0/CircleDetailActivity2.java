/*
 * Shows one circle's detail screen: a header with follow count, post count, follow and sign-in
 * buttons, and a paged list of posts that can be filtered by type. Its starting state comes from a
 * bean passed in the launching intent and read in initView. After that, each user action builds
 * request parameters and calls sendRequest, and the results come back to requestCallBack or
 * requestFailed, which update the fields and views by request type. Paging is shared state: pnum,
 * num and refreshFlg decide which page getList asks for and whether parseData replaces or appends
 * rows. Two popup menus offer the type filter and the release, chat, member and board actions, and
 * on back the current counts and flags are returned to the caller with result code 14.
 */
package com.midetro.iling.comm.activity.home0;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.EaseChatGroup;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.CircleDetailAdapter;
import com.midetro.iling.comm.bean.CircleDetaileBean;
import com.midetro.iling.comm.bean.HotCircleBean;
import com.midetro.iling.comm.bean.NearCircleBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.ActivityTaskManager;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.XListView;
import com.midetro.iling.comm.view.XListView.IXListViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own pull-to-refresh listener and row click listener for the post list.
 */
public class CircleDetailActivity2 extends BaseAutoActivity implements IXListViewListener, OnItemClickListener {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button btnPopBottom; // 操作底部栏
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.img_circle_detail_head)
	private ImageView mImgHead; // 圈子图像
	@ViewInject(R.id.btn_circle_detail_atten)
	private Button mBtnAtten; // 关注按钮
	@ViewInject(R.id.btn_circle_detail_sign)
	private Button mBtnSign; // 签到按钮
	@ViewInject(R.id.tv_circle_detail_atten_num)
	private TextView mTvAttenNum; // 圈子关注数
	@ViewInject(R.id.tv_circle_detail_post_num)
	private TextView mTvPostNum; // 圈子帖子数
	@ViewInject(R.id.tv_circle_detail_name)
	private TextView mTvCircleName; // 圈子名称

	@ViewInject(R.id.ly_circle_detail_sign)
	private LinearLayout mLyAtSin;

	@ViewInject(R.id.lv_circle_detail) // 圈子动态列表
	private XListView mLvRelease;

	/**
	 * Recreated on every showPopScreen call, together with its inflated view, so its buttons are
	 * looked up and wired again each time.
	 */
	private PopupWindow mPopScreen;
	private PopupWindow mPopBottom;
	@ViewInject(R.id.btn_circle_detail_screen)
	private Button btnScreen;

	@ViewInject(R.id.rl_circle_detaile_all)
	private RelativeLayout mRlAll;
	private RelativeLayout mRlBottomAll;
	private RelativeLayout mRlScreenAll;
	private LinearLayout mLyAll;
	private Button mBtnAll;
	private LinearLayout mLyDynamic;
	private Button mBtnDynamic;
	private LinearLayout mLySupply;
	private Button mBtnSupply;
	private LinearLayout mLyRequire;
	private Button mBtnNeed;
	private Button mBtnCancle;
	private Button mBtnRelease;
	private Button mBtnChat; // 群聊
	private Button mBtnPeople; // 群管理

	private View menuScreenView;
	private View menuBottomView;

	private boolean btnBottomState;
	private boolean btnScreenState = true;
	/**
	 * Post filter sent by getList: 3 for dynamic posts (the default), 1 for supply, 2 for need,
	 * and 4 for all, which is sent as an empty type value.
	 */
	private int type = 3;
	private CircleDetailAdapter mAdapter;
	private ArrayList<CircleDetaileBean> mList;
	private int isOperator = 0;
	/**
	 * Set in initView from circletype and isInCircle, and reset to 0 after a sign-in or join
	 * succeeds; signIn branches on it.
	 */
	private int signType = 0; // 0:普通签到 1:加入签到 2:加入企业签到

	private HotCircleBean bean;
	private HotCircleBean bean2;
	private NearCircleBean bean3;
	private Bundle bundle;
	private Intent intent;
	private int attenNum;
	private String isInGroup;
	/**
	 * Follow flag kept as a string; only "0" means not followed, and any other value is shown and
	 * toggled as followed.
	 */
	private String attenFlg = "0";
	/**
	 * True from sending a follow request until its success or failure callback, so repeated taps
	 * cannot send overlapping toggles.
	 */
	private boolean followPending;
	private int tzs;
	private String circleId;
	private String grounpId;
	private String qzid;
	private int isInCircle; // 是否加入圈子
	private int isSignIn; // 是否签到
	private int circletype; // 圈子类型
	private String grounpName; // 群组名称
	private String grounpIcon; // 群头像
	private String cilrcleName; // 圈子名称
	private String circleLogo; // 圈子头像
	private int position;
	private int relation; // 关系
	/**
	 * Which launch path supplied the bean: 0, 1 and 3 carry a HotCircleBean, 2 a NearCircleBean;
	 * it is returned unchanged to the caller on back.
	 */
	private int key;
	/**
	 * Request code for the release screen; its result updates tzs in onActivityResult.
	 */
	private final int HOME0_SUDD = 2; // 发布列表界面

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail2);
		// Injection must come before initView, because initView writes to the injected views right
		// away.
		ViewUtils.inject(this);
		// Registers the handler defined below with the application so other screens can post
		// Const.EXIT_GROUP to it; field initializers have already run, so the handler exists at
		// this point.
		ILCApplication.sApp.getHandleBean().setCircleD2(handler);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 with the current filter whenever the screen returns. On first launch
		// this follows initView's own getList, so two requests are sent.
		pnum = 1;
		refreshFlg = true;
		getList(type);
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		bundle = new Bundle();
		bean = new HotCircleBean();
		intent = getIntent();
		bundle = intent.getExtras();
		// getInt returns 0 when the extra is absent, so a missing key is handled like key 0.
		key = bundle.getInt("key");
		position = bundle.getInt("position");
		if (key == 0) {
			bean = (HotCircleBean) bundle.getSerializable("bean");
			attenFlg = bean.getSfygz();
			isInGroup = bean.getIsInGroup();
			// Counts and flags arrive as strings and are parsed here; a non-numeric value throws
			// NumberFormatException while the screen is being set up.
			attenNum = Integer.parseInt(bean.getGzs());
			circleId = bean.getId();
			grounpId = bean.getQzid();
			qzid = bean.getGroupId();
			grounpName = bean.getGroupName();
			grounpIcon = bean.getGroupPicture();
			cilrcleName = bean.getName();
			circleLogo = bean.getTp();
			tzs = Integer.parseInt(bean.getTzs());
			circletype = Integer.parseInt(bean.getType());
			isInCircle = Integer.parseInt(bean.getIsJoin());
			isSignIn = Integer.parseInt(bean.getIsSignIn());
		}
		if (key == 1) {
			bean2 = (HotCircleBean) bundle.getSerializable("bean");
			attenFlg = bean2.getSfygz();
			isInGroup = bean2.getIsInGroup();
			attenNum = Integer.parseInt(bean2.getGzs());
			circleId = bean2.getId();
			grounpId = bean2.getQzid();
			qzid = bean2.getGroupId();
			grounpName = bean2.getGroupName();
			grounpIcon = bean2.getGroupPicture();
			cilrcleName = bean2.getName();
			circleLogo = bean2.getTp();
			tzs = Integer.parseInt(bean2.getTzs());
			circletype = Integer.parseInt(bean2.getType());
			isInCircle = Integer.parseInt(bean2.getIsJoin());
			isSignIn = Integer.parseInt(bean2.getIsSignIn());
		}
		if (key == 2) {
			bean3 = (NearCircleBean) bundle.getSerializable("bean");
			attenFlg = bean3.getSfygz();
			cilrcleName = bean3.getName();
			circleLogo = bean3.getTp();
			grounpId = bean3.getQzid();
			tzs = Integer.parseInt(bean3.getTzs());
			attenNum = Integer.parseInt(bean3.getGzs());
			isInGroup = bean3.getIsInGroup();
			isInCircle = Integer.parseInt(bean3.getIsJoin());
			isSignIn = Integer.parseInt(bean3.getIsSignIn());
			qzid = bean3.getGroupId();
			circleId = bean3.getId();
			circletype = Integer.parseInt(bean3.getType());
			isInCircle = Integer.parseInt(bean3.getIsJoin());
			isSignIn = Integer.parseInt(bean3.getIsSignIn());
			grounpName = bean3.getGroupName();

		}
		if (key == 3) {
			bean = (HotCircleBean) bundle.getSerializable("bean");
			attenFlg = bean.getSfygz();
			isInGroup = bean.getIsInGroup();
			attenNum = Integer.parseInt(bean.getGzs());
			circleId = bean.getId();
			grounpId = bean.getQzid();
			qzid = bean.getGroupId();
			grounpName = bean.getGroupName();
			grounpIcon = bean.getGroupPicture();
			cilrcleName = bean.getName();
			circleLogo = bean.getTp();
			tzs = Integer.parseInt(bean.getTzs());
			circletype = Integer.parseInt(bean.getType());
			isInCircle = Integer.parseInt(bean.getIsJoin());
			isSignIn = Integer.parseInt(bean.getIsSignIn());
			// Only this launch path reads relation; for 1 or 2 the follow button is removed and
			// the sign button row is left-aligned.
			relation = Integer.parseInt(bean.getRelation());
			if (relation == 1 || relation == 2) {
				mLyAtSin.setGravity(Gravity.LEFT);
				mBtnAtten.setVisibility(View.GONE);
			}

		}
		mTvTitle.setText(cilrcleName);
		mTvTitle.setPadding(80, 0, 80, 0);
		mTvTitle.setSingleLine();
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		mBtnBack.setVisibility(View.VISIBLE);
		btnPopBottom.setVisibility(View.VISIBLE);
		btnPopBottom.setBackgroundResource(R.drawable.bg_ling_audit_down);
		// 为listview初始化
		mAdapter = new CircleDetailAdapter(this);
		mList = new ArrayList<CircleDetaileBean>();
		getList(type);
		mAdapter.setmList(mList);
		mLvRelease.setAdapter(mAdapter);
		// 设置xlistview空间属性
		mLvRelease.setPullLoadEnable(true);
		mLvRelease.setFooterDividersEnabled(true);
		mLvRelease.setXListViewListener(this);
		// Pull-up loading calls onLoadMore, pull-down calls onRefresh, and a row tap calls
		// onItemClick.
		mLvRelease.setOnItemClickListener(this);
		// 数据初始化
		if (circletype == 1) {
			if (isInCircle == 1) {
				if (isSignIn == 0) {
					signType = 0;
					mBtnSign.setText("签到");
					mBtnSign.setBackgroundResource(R.color.txt_blue_main);
					mBtnSign.setEnabled(true);
				} else {
					signType = 0;
					mBtnSign.setText("已签到");
					mBtnSign.setBackgroundResource(R.color.txt_blue_main);
					mBtnSign.setEnabled(false);
				}

			} else {
				signType = 1;
				mBtnSign.setText("加入圈子");
				mBtnSign.setBackgroundResource(R.color.txt_blue_main);
				mBtnSign.setEnabled(true);
			}
		} else if (circletype == 0) {
			if (isInCircle == 1) {
				if (isSignIn == 0) {
					signType = 0;
					mBtnSign.setText("签到");
					mBtnSign.setBackgroundResource(R.color.txt_blue_main);
					mBtnSign.setEnabled(true);
				} else {
					signType = 0;
					mBtnSign.setText("已签到");
					mBtnSign.setBackgroundResource(R.color.txt_blue_main);
					mBtnSign.setEnabled(false);
				}
			} else {
				signType = 2;
				mBtnSign.setText("加入圈子");
				mBtnSign.setBackgroundResource(R.color.txt_blue_main);
				mBtnSign.setEnabled(true);
			}
		}
		BitmapAsset.displayImg(this, mImgHead, circleLogo, R.drawable.supply_logo_default);
		mTvAttenNum.setText("关注 " + attenNum);
		mTvPostNum.setText("　帖子 " + tzs);
		mTvCircleName.setText(cilrcleName);
		// Any flag other than "0" is shown as followed.
		if (attenFlg.equals("0")) {
			mBtnAtten.setText("+关注");
			mBtnAtten.setBackgroundResource(R.color.txt_blue_main);
		} else {
			mBtnAtten.setText("已关注");
			mBtnAtten.setBackgroundResource(R.color.txt_blue_main);
		}

	}

	/**
	 * 1-based page number for getList; reset to 1 on every refresh, resume or filter change.
	 */
	private int pnum = 1;
	private int num = 10;
	/**
	 * True when the next parseData should replace the list, false when it should append the page.
	 */
	private boolean refreshFlg = true;

	/** 获取动态列表 */
	private void getList(int type) {
		RequestParams params = new RequestParams();
		/** 请求页码 */
		params.addBodyParameter("pnum", new StringBuilder(String.valueOf(pnum)).toString());
		/** 请求个数 */
		params.addBodyParameter("num", new StringBuilder(String.valueOf(num)).toString());
		/** 类型 */
		if (type == 4) {
			// Type 4 (all) sends an empty type rather than the number.
			params.addBodyParameter("type", "");
		} else {
			params.addBodyParameter("type", new StringBuilder(String.valueOf(type)).toString());
		}
		/** 圈子id */
		params.addBodyParameter("id", circleId);
		// The response comes back through requestCallBack as HOT_CIRCLE_DETAIL, or through
		// requestFailed.
		sendRequest(params, RequestType.HOT_CIRCLE_DETAIL);
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right, R.id.btn_circle_detail_screen,
			R.id.btn_circle_detail_atten, R.id.btn_circle_detail_sign })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_right: // 操作栏
			showPopBottom();
			break;
		case R.id.layout_topbar_btn_left: // 返回
			// Packs the values that may have changed here so the caller can update its row at
			// position; onKeyDown sends the same extras for the hardware back key.
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("attenNum", attenNum);
			intent.putExtra("isInGroup", isInGroup);
			intent.putExtra("attenFlg", attenFlg);
			intent.putExtra("tzs", tzs);
			intent.putExtra("isInCircle", isInCircle);
			intent.putExtra("isSignIn", isSignIn);
			intent.putExtra("key", key);
			setResult(14, intent);
			finish();
			break;
		case R.id.btn_circle_detail_screen: // 筛选
			showPopScreen();
			break;
		case R.id.btn_circle_detail_atten: // 关注
			attention();
			break;
		case R.id.btn_circle_detail_sign: // 签到
			signIn();
			break;
		default:
			break;
		}
	}

	/** 签到 */
	private void signIn() {
		// Logged-out users are sent to the login screen and no request is sent.
		if (ILCApplication.sApp.getUserInfo() == null) {
			startNextActivity(null, LogActivity.class);
		} else {
			// signType 0 sends a sign-in only when not yet signed in; 1 sends a join request; 2
			// only tells the user to join an enterprise first.
			if (signType == 0) {
				if (isSignIn == 0) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
					params.addBodyParameter("cId", circleId);
					sendRequest(params, RequestType.SIGN_IN);
				}
			} else if (signType == 1) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
				params.addBodyParameter("cId", circleId);
				sendRequest(params, RequestType.JOIN_CIRCLE);
			} else if (signType == 2) {
				showToast("请先加入企业！");
			}
		}
	}

	/** 关注 */
	private void attention() {
		if (ILCApplication.sApp.getUserInfo() == null) {
			startNextActivity(null, LogActivity.class);
		} else {
			// Drops the tap while a follow request is still outstanding.
			if (followPending) {
				return;
			}
			// The follow target is described as a JSON object holding the user, the circle as
			// productId and flType "4", sent in the info parameter.
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("userId", ILCApplication.sApp.getUserInfo().getId());
			info.put("productId", circleId);
			info.put("flType", "4");
			/** userid=xxxxx&info={json}&flg=1&cId=xxxxx */
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("info", mGson.toJson(info));
			// flg asks for the opposite of the current state: 1 to follow when attenFlg is "0", 0
			// to unfollow otherwise.
			if (attenFlg.equals("0")) {
				params.addBodyParameter("flg", "1");
			} else {
				params.addBodyParameter("flg", "0");
			}
			params.addBodyParameter("cId", circleId);
			// Set just before sending; cleared for ONFOLLOW in both requestCallBack and
			// requestFailed.
			followPending = true;
			sendRequest(params, RequestType.ONFOLLOW);
		}
	}

	/** 分类选择 */
	private void showPopScreen() {
		// Inflates a fresh view and popup each time, shows it at the bottom of mRlAll, then wires
		// its buttons in popScreenClick.
		menuScreenView = LayoutInflater.from(CircleDetailActivity2.this).inflate(R.layout.pop_circle_detail_screen,
				null);
		mPopScreen = new PopupWindow(menuScreenView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopScreen.setTouchable(true);
		mPopScreen.setFocusable(true);
		// A background drawable is set so the focusable popup can be closed by touching outside
		// it.
		mPopScreen.setBackgroundDrawable(new BitmapDrawable());
		if (mPopScreen.isShowing()) {
			mPopScreen.dismiss();
		} else {
			int[] location = new int[2];
			btnScreen.getLocationOnScreen(location);
			mPopScreen.setAnimationStyle(R.style.MyDialog);
			mPopScreen.showAtLocation(mRlAll, Gravity.BOTTOM, 0, 0);
		}
		mPopScreen.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				btnScreenState = true;
			}
		});
		mPopScreen.update();
		popScreenClick();
	}

	/**
	 * Each filter button sets type, resets to page 1 in replace mode so the old rows are dropped,
	 * requests the list, closes the popup and relabels the screen button.
	 */
	private void popScreenClick() {

		// A tap on the popup's outer layout only closes it.
		mRlScreenAll = (RelativeLayout) menuScreenView.findViewById(R.id.rl_pop_circle_detail_all); // 隐藏弹窗
		mRlScreenAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopScreen.dismiss();
			}
		});

		mBtnDynamic = (Button) menuScreenView.findViewById(R.id.btn_pop_circle_detail_dynamic); // 动态
		mBtnDynamic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 3;
				pnum = 1;
				refreshFlg = true;
				getList(type);
				mPopScreen.dismiss();
				btnScreen.setText("动态");
			}
		});

		mBtnAll = (Button) menuScreenView.findViewById(R.id.btn_pop_circle_detail_all); // 全部
		mBtnAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 4;
				pnum = 1;
				refreshFlg = true;
				getList(type);
				mPopScreen.dismiss();
				btnScreen.setText("全部");
			}
		});

		mBtnSupply = (Button) menuScreenView.findViewById(R.id.btn_pop_circle_detail_supply); // 供应
		mBtnSupply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 1;
				pnum = 1;
				refreshFlg = true;
				getList(type);
				mPopScreen.dismiss();
				btnScreen.setText("供应");
			}
		});

		mBtnNeed = (Button) menuScreenView.findViewById(R.id.btn_pop_circle_detail_need); // 需求
		mBtnNeed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				pnum = 1;
				refreshFlg = true;
				getList(type);
				mPopScreen.dismiss();
				btnScreen.setText("需求");
			}
		});
		mBtnCancle = (Button) menuScreenView.findViewById(R.id.btn_pop_circle_detail_cancle); // 取消
		mBtnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopScreen.dismiss();
			}
		});

	}

	/** 帖子操作弹出窗口 */
	private void showPopBottom() {
		// Built the same way as the filter popup, also shown at the bottom of mRlAll; its buttons
		// are wired in popBottomClick.
		menuBottomView = LayoutInflater.from(CircleDetailActivity2.this).inflate(R.layout.pop_circle_detail_bottom,
				null);
		mPopBottom = new PopupWindow(menuBottomView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopBottom.setTouchable(true);
		mPopBottom.setFocusable(true);
		mPopBottom.setBackgroundDrawable(new BitmapDrawable());
		if (mPopBottom.isShowing()) {
			mPopBottom.dismiss();
		} else {
			int[] location = new int[2];
			mRlAll.getLocationOnScreen(location);
			mPopBottom.setAnimationStyle(R.style.MyDialog);
			mPopBottom.showAtLocation(mRlAll, Gravity.BOTTOM, 0, 0);
		}
		mPopBottom.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				btnScreenState = true;
			}
		});
		mPopBottom.update();
		popBottomClick();
	}

	/** 更多按钮 */
	private void popBottomClick() {

		mBtnRelease = (Button) menuBottomView.findViewById(R.id.btn_pop_circle_detail_release); // 发布
		mBtnRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Releasing needs a logged-in user with a non-empty corp id; the release screen
				// gets the circle id and current post count and returns the new count under
				// HOME0_SUDD.
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					if (ILCApplication.sApp.getUserInfo().getCorpId() == null
							|| ILCApplication.sApp.getUserInfo().getCorpId().equals("")) {
						showToast("只有加入已认证企业才能发布供求信息！");
					} else {
						mPopBottom.dismiss();
						Bundle bundle = new Bundle();
						bundle.putString("industId", "");
						bundle.putString("industName", "");
						bundle.putString("sort", "1");
						bundle.putString("cId", circleId);
						bundle.putInt("tzs", tzs);
						startNextActivityForResult(bundle, Home0SuDdReleaseActivity.class, HOME0_SUDD);
					}
				}

			}
		});

		mBtnChat = (Button) menuBottomView.findViewById(R.id.btn_pop_circle_detail_gruop_chat); // 圈聊
		mBtnChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopBottom.dismiss();
				goChat();
			}
		});

		mBtnPeople = (Button) menuBottomView.findViewById(R.id.btn_pop_circle_detail_group_people); // 群成员
		mBtnPeople.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registers this activity with ActivityTaskManager under its class name before
				// opening the member screen; a result with request code 14 updates isInGroup in
				// onActivityResult.
				mPopBottom.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("circleId", circleId);
				bundle.putString("grounpId", grounpId);
				bundle.putString("qzid", qzid);
				bundle.putString("grounpName", grounpName);
				bundle.putString("grounpIcon", grounpIcon);
				bundle.putString("isInGroup", isInGroup);
				bundle.putString("cilrcleName", cilrcleName);
				ActivityTaskManager.getInstance().putActivity("CircleDetailActivity2", CircleDetailActivity2.this);
				startNextActivityForResult(bundle, MyGroupActivity.class, 14);
			}
		});
		menuBottomView.findViewById(R.id.btn_pop_circle_detail_board).setOnClickListener(new OnClickListener() { // 供求信息
			@Override
			public void onClick(View v) {
				// The board screen also receives the follow flag as isFollow and is started
				// without asking for a result.
				mPopBottom.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("circleId", circleId);
				bundle.putString("grounpId", grounpId);
				bundle.putString("qzid", qzid);
				bundle.putString("grounpName", grounpName);
				bundle.putString("grounpIcon", grounpIcon);
				bundle.putString("isInGroup", isInGroup);
				bundle.putString("cilrcleName", cilrcleName);
				bundle.putString("isFollow", attenFlg);
				startNextActivity(bundle, MyCirCleActivity.class);
			}
		});
		mRlBottomAll = (RelativeLayout) menuBottomView.findViewById(R.id.rly_pop_circle_detail_bottom);
		mRlBottomAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopBottom.dismiss();
			}
		});

	}

	/** 判断是否被禁言 */
	private void sendGag(String groupId) {
		// Asks the server whether the current user is muted in the group; the ISGAG callback opens
		// the chat only when the reply is not "1". A logged-in user is required, because
		// getUserInfo is dereferenced here; goChat checks this before calling.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("groupId", groupId);
		sendRequest(params, RequestType.ISGAG);
	}

	private void goChat() {
		// Chat needs a login and a non-empty qzid. With isInGroup "1" it checks the mute state
		// first; with any other or empty value it sends a join request, whose success opens the
		// chat directly. Example: isInGroup "0" after an EXIT_GROUP message leads to GROUP_ADD,
		// and its callback sets isInGroup back to "1".
		if (ILCApplication.sApp.getUserInfo() != null) {
			if (qzid != null && !qzid.equals("")) {
				if (isInGroup != null && !isInGroup.equals("")) {// 是否加入了群组
					if (isInGroup.equals("1")) {// 已加入群组 直接进入群聊天
						sendGag(qzid);
					} else {
						/** 申请加入群成员 */
						RequestParams params = new RequestParams();
						params.addBodyParameter("groupId", qzid);
						params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
						sendRequest(params, RequestType.GROUP_ADD);
					}
				} else {
					/** 申请加入群成员 */
					RequestParams params = new RequestParams();
					params.addBodyParameter("groupId", qzid);
					params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
					sendRequest(params, RequestType.GROUP_ADD);
				}
			} else {
				showToast("该圈子尚未有企业加入， 无法使用圈聊功能");
			}
		} else {
			startNextActivity(null, LogActivity.class);
		}

	}

	@Override
	public void configActionBar() {

	}

	@SuppressWarnings("unchecked")
	private void parseData(String dataJson) {
		// Decodes a JSON array of posts; a null result becomes an empty list, so the checks below
		// never see null.
		ArrayList<CircleDetaileBean> list = mGson.fromJson(dataJson,
				new TypeToken<ArrayList<CircleDetaileBean>>() {
				}.getType());
		if (list == null)
			list = new ArrayList<CircleDetaileBean>();
		// A full page of 10 or more makes the footer visible; a shorter page leaves its visibility
		// unchanged here.
		if (list.size() >= 10) {
			mLvRelease.mFooterView.setVisibility(View.VISIBLE);
		}
		// Replace mode clears the adapter's list and fills mList with this page; append mode adds
		// the page, and an empty page shows the all-loaded toast instead.
		if (refreshFlg) {
			mAdapter.getmList().clear();
			mList.addAll(list);
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			if (list != null && list.size() != 0) {
				mList.addAll(list);
				mAdapter.setmList(mList);
				mAdapter.notifyDataSetChanged();
			} else {
				showToast("数据已全部加载！");
			}

		}

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case ONFOLLOW:
			// Toggles local state to match the request attention sent, which asked for the
			// opposite of attenFlg; the count moves by one, e.g. 12 becomes 13 on follow and goes
			// back to 12 on unfollow.
			followPending = false;
			if (attenFlg.equals("0")) {
				attenFlg = "1";
				mBtnAtten.setText("已关注");
				mBtnAtten.setBackgroundResource(R.color.txt_blue_main);
				attenNum++;
				mTvAttenNum.setText("关注 " + attenNum);
				mBtnSign.setBackgroundResource(R.color.txt_blue_main);
				mBtnSign.setEnabled(true);
			} else {
				attenFlg = "0";
				mBtnAtten.setText("+关注");
				mBtnAtten.setBackgroundResource(R.color.txt_blue_main);
				attenNum--;
				mTvAttenNum.setText("关注 " + attenNum);
			}
			break;
		case GROUP_ADD:
			// 进入到群聊界面
			Intent intent = new Intent(this, ChatActivity.class);
			// new出来一个群组
			EaseChatGroup groupInfo = new EaseChatGroup();
			// 将该群组的具体信息传递到ChatActivity中
			groupInfo.setGroupIcon(grounpIcon);
			// The chat screen gets chatType 2, grounpId (taken from the bean's getQzid) as userId,
			// and a group object with the icon, name and qzid.
			groupInfo.setGroupName(grounpName);
			groupInfo.setGroupIdLoc(qzid);
			intent.putExtra("chatType", 2);
			// userId --- > EMID
			intent.putExtra("userId", grounpId);
			// 将群组信息传递到ChatActivity中
			intent.putExtra("ease_group_info", groupInfo);
			// Marks the user as in the group so the next chat tap goes through the mute check
			// instead of joining again.
			isInGroup = "1";
			ActivityTaskManager.getInstance().putActivity("CircleDetailActivity2", this);
			startActivity(intent);
			break;
		case HOT_CIRCLE_DETAIL:
			parseData(dataJson);
			break;
		case ISGAG:
			// 0还可说话，1是被禁言
			if (dataJson.equals("1")) {
				showToast("您已经被禁言");
				return;
			}
			// 进入到群聊界面
			EaseChatGroup groupInfo1 = new EaseChatGroup();
			Intent intent1 = new Intent(this, ChatActivity.class);
			// 将该群组的具体信息传递到ChatActivity中
			groupInfo1.setGroupIcon(grounpIcon);
			groupInfo1.setGroupName(grounpName);
			groupInfo1.setGroupIdLoc(qzid);
			intent1.putExtra("chatType", 2);
			// userId --- > EMID
			intent1.putExtra("userId", grounpId);
			// 将群组信息传递到ChatActivity中
			intent1.putExtra("ease_group_info", groupInfo1);
			ActivityTaskManager.getInstance().putActivity("CircleDetailActivity2", this);
			startActivity(intent1);
			break;

		case SIGN_IN: // 签到
			// Shows the server's reply text, then records the user as a signed-in member and
			// disables the button.
			showToast(dataJson);
			signType = 0;
			isSignIn = 1;
			isInCircle = 1;
			mBtnSign.setText("已签到");
			mBtnSign.setBackgroundResource(R.color.txt_blue_main);
			mBtnSign.setEnabled(false);
			break;
		case JOIN_CIRCLE: // 加入圈子
			// Joining switches the button to normal sign-in mode; isSignIn is left as it was, so
			// the next tap can send a sign-in.
			signType = 0;
			isInCircle = 1;
			mBtnSign.setText("签到");
			mBtnSign.setEnabled(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Failures leave follow, sign and chat state as they were before the request; a failed
	 * load-more page is asked for again next time.
	 */
	@Override
	public void requestFailed(String error, RequestType type) {
		if (type == RequestType.ONFOLLOW) {
			followPending = false;
		} else if (type == RequestType.HOT_CIRCLE_DETAIL && !refreshFlg && pnum > 1) {
			pnum--;
		}
	}

	@Override
	public void onRefresh() { // 下拉刷新
		// Pull-down always returns to page 1 in replace mode; the list's indicators are stopped
		// right after the request is sent, not when it completes.
		pnum = 1;
		refreshFlg = true;
		getList(type);
		mLvRelease.stopLoadMore();
		mLvRelease.stopRefresh();
	}

	@Override
	public void onLoadMore() { // 上啦加载更多
		// pnum is raised before the request and lowered again by requestFailed, so a failed page
		// is not skipped.
		pnum++;
		refreshFlg = false;
		getList(type);
		mLvRelease.stopLoadMore();
		mLvRelease.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 转调帖子详情
		// Row positions are one ahead of mList indexes, so row 1 maps to index 0; the bundle
		// reused here is the launching intent's extras, with id and sort put over any entries of
		// the same name.
		position = position - 1;
		bundle.putString("id", mList.get(position).getId());
		bundle.putString("sort", mList.get(position).getLx());
		startNextActivity(bundle, CircleDetailActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data leaves all state unchanged.
		if (data == null)
			return;
		switch (requestCode) {
		case HOME0_SUDD:
			// A missing tzs extra yields 0.
			tzs = data.getIntExtra("tzs", 0);
			mTvPostNum.setText("　帖子数 " + tzs);
			break;
		case 14:
			// Request code 14 comes from the member screen; if the extra is absent, isInGroup
			// becomes null, and goChat then sends a join request.
			isInGroup = data.getStringExtra("isInGroup");
			break;
		}
	}

	/** 收到消息15时重置入群状态 */
	private Handler handler = new Handler() {
		// Only EXIT_GROUP changes state, so the next chat tap sends a join request rather than the
		// mute check.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Const.EXIT_GROUP:
				isInGroup = "0";
				break;

			default:
				break;
			}
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key does not repeat it; the
		// result is the same as from the top bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("attenNum", attenNum);
			intent.putExtra("isInGroup", isInGroup);
			intent.putExtra("attenFlg", attenFlg);
			intent.putExtra("tzs", tzs);
			intent.putExtra("isInCircle", isInCircle);
			intent.putExtra("isSignIn", isSignIn);
			intent.putExtra("key", key);
			setResult(14, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
