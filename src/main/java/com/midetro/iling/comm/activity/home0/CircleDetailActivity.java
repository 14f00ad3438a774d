package com.midetro.iling.comm.activity.home0;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.EaseChatUser;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.AddFriendActivity;
import com.midetro.iling.comm.adapter.CommentAdapter;
import com.midetro.iling.comm.bean.Comment;
import com.midetro.iling.comm.bean.CompanyPersonInfo;
import com.midetro.iling.comm.bean.SupplyDetail;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.view.ListViewScroll;
import com.midetro.iling.comm.view.PullToRefreshView1;
import com.midetro.iling.comm.view.RoundImageView;
import com.midetro.iling.comm.view.SoftKeyBoardListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * This screen shows one item's detail and its paged comments. It handles posting and deleting
 * comments, follow, friend request, chat, report and publish entry points. All network results
 * arrive in requestCallBack, keyed by RequestType.
 */
public class CircleDetailActivity extends BaseAutoActivity {
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnRight;

	@ViewInject(R.id.layout_detail_view)
	private RelativeLayout mAllView;
	@ViewInject(R.id.img_detail_show)
	private ImageView mImageView;
	@ViewInject(R.id.img_company_detail)
	private RoundImageView mLogImg;
	@ViewInject(R.id.tv_detail_02)
	private TextView mTvDetail02;
	@ViewInject(R.id.tv_detail_05)
	private TextView mTvDetail05;
	@ViewInject(R.id.tv_detail_05_1)
	private TextView mTvDetail051;
	@ViewInject(R.id.tv_detail_06)
	private TextView mTvDetail06;
	@ViewInject(R.id.tv_detail_07)
	private TextView mTvDetail07;
	@ViewInject(R.id.tv_show_qi)
	private TextView mTvQi;
	@ViewInject(R.id.tv_show_per_postion)
	private TextView mTvPostion;
	@ViewInject(R.id.layout_detail_06_show)
	private LinearLayout mLayout06;
	@ViewInject(R.id.layout_detail_07_show)
	private LinearLayout mLayout07;
	@ViewInject(R.id.list_view_detail)
	private ListViewScroll mComList;
	private CommentAdapter mCommentAdapter;
	/**
	 * This is the adapter position of the comment whose delete request is pending.
	 */
	private int mDePosition;
	@ViewInject(R.id.layout_comfit)
	private RelativeLayout mRelativeLayout;
	@ViewInject(R.id.layout_detail)
	private RelativeLayout mLayoutUp;
	@ViewInject(R.id.et_content)
	private TextView mEtContent;
	EditText edStr;
	InputMethodManager imm;
	private PopupWindow popwindow;
	private PopupWindow mWindow;
	private PopupWindow mImagPopu;
	private String mImgPath;
	@ViewInject(R.id.circle_scroll_view)
	private ScrollView mScrollView;
	private boolean clickFlg = true;
	private int currentPage = 1;
	@ViewInject(R.id.view_refresh_top)
	private PullToRefreshView1 mRefreshView;
	private boolean refreshFlg = true;
	@ViewInject(R.id.tv_show_all)
	private TextView mTvAll;
	private String id;
    String userName;
    private String idUser;
	/**
	 * "1" only after a detail response allows calling the publisher.
	 */
	private String isCall = "0";
	private String isFollow;
	private String sort;
    private String phone;
    private String industryId;
    private String industryName;
	// 店铺所属企业id
    private String cropId;
	// 详情跳转发送消息
	private CompanyPersonInfo bean;
    Boolean flag=true;

	// 判断详情是否好友
	private String isFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_detail);
		ViewUtils.inject(this);
		mScrollView.smoothScrollTo(0, 20);
		// sWidth is static, so the screen is measured once per process and shared by all
		// instances.
		if (sWidth == 0) {
			getDisplayMetrics();
		}
		imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// 获取传递数据
		Intent intent = getIntent();
		// The starting intent must carry extras with "id". It is sent with every request.
		id = intent.getExtras().getString("id");
		sort = intent.getExtras().getString("sort");
		// Sorts other than "1" and "2" hide the cost and validity rows. showDate can show the cost
		// row again if the item has cost text.
		if ("1".equals(sort)) {
			mTvTitle.setText("详情");
		} else if ("2".equals(sort)) {
			mTvTitle.setText("详情");
		} else {
			mTvTitle.setText("详情");
			mLayout06.setVisibility(View.GONE);
			mLayout07.setVisibility(View.GONE);
		}
		// 返回键设置
		mBtnBackLeft.setVisibility(View.VISIBLE);
		mBtnBackLeft.setText("返回");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundResource(R.drawable.more);
		mCommentAdapter = new CommentAdapter(this);
		mCommentAdapter.setType(1);
		mComList.setAdapter(mCommentAdapter);
		mCommentAdapter.notifyDataSetChanged();
		// 脚布局隐藏
		mRefreshView.mFooterView.setVisibility(View.GONE);
		// 创建软键盘消失监听
		if (mWindow != null && mWindow.isShowing()) {
			mAllView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
			});
		}
		// 判断键盘监听
		SoftKeyBoardListener.setListener(CircleDetailActivity.this,
				new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
					@Override
					public void keyBoardShow(int height) {
					}

					@Override
					public void keyBoardHide(int height) {
						// mWindow exists only after comPopupWindow has run. Copying the draft back
						// into the bottom bar lets popupInputMethodWindow restore it the next time
						// the window opens.
						if (mWindow != null) {
							mWindow.dismiss();
							mRelativeLayout.setVisibility(View.VISIBLE);
							// 把键盘里的内容赋值到这里
							mEtContent.setText(edStr.getText().toString());
						}
					};
				});
		// 下拉刷新
		mRefreshView
				.setOnNewHeaderRefreshListener(new PullToRefreshView1.OnNewHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView1 view) {
						// This resets to page 1 in replace mode and reloads the detail as well as
						// the comments.
						mRefreshView.onHeaderRefreshComplete();
						refreshFlg = true;
						currentPage = 1;
						mCommentAdapter.setType(1);
						senReDate();
						senReDateList();
					}
				});
		// 上拉加载
		mRefreshView
				.setOnNewFooterRefreshListener(new PullToRefreshView1.OnNewFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView1 view) {
						mRefreshView.onFooterRefreshComplete();
						refreshFlg = false;
						// currentPage is raised before the request, so "pnum" asks for the next
						// page. refreshFlg false makes the COMMENTLIST callback append rather than
						// replace.
						currentPage++;
						mCommentAdapter.setType(1);
						senReDateList();
					}
				});
		// 评论列表回复监听
		mCommentAdapter
				.setmOnOnCommentClick(new CommentAdapter.OnCommentClick() {

					@Override
					public void OnCommentClick(int id) {
						// id here is the row position in the adapter, not a comment id. It is
						// passed on as "position" so onActivityResult can update or remove the
						// same row.
						Comment mComment = mCommentAdapter.mCommentsList
								.get(id);
						// 跳转评论详情页面
						Intent intent = new Intent(CircleDetailActivity.this,
								CommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("position", id);
						bundle.putString("commNum", mComment.getReplyCount());
						bundle.putString("id", mComment.getId());
						bundle.putString("infoId", mComment.getInfoId());
						bundle.putString("mImagHead", mComment.getLogoPath());
						bundle.putString("nickName", mComment.getNickname());
						bundle.putString("time", mComment.getTime());
						bundle.putString("isSex", mComment.getSex());
						bundle.putString("content", mComment.getComments());
						bundle.putString("commUserId", mComment.getUserid());
						// 判断评论详情用户与登陆用户是否相同
						if (ILCApplication.sApp.getUserInfo()!=null) {
							if (ILCApplication.sApp.getUserInfo()
									.getId().equals(mComment.getUserid())) {
								bundle.putString("isUser", "1");
							} else {
								bundle.putString("isUser", "0");
							}
						}else {
							bundle.putString("isUser", "0");
						}
						intent.putExtras(bundle);
						startActivityForResult(intent, COMMENT_GREQUEST_CODE);
					}
				});
		mCommentAdapter.setOnDeteleClick(new CommentAdapter.OnDeteleClick() {

			@Override
			public void OnDeteleClick(int id) {
				// Only the last tapped position is kept. The DETELE_COMMENT callback removes this
				// index, so the list must not be reordered or refreshed before the reply arrives.
				mDePosition = id;
				// 删除
				deteleDate(mCommentAdapter.mCommentsList.get(id).getId());
			}
		});
		// The first load uses replace mode starting at page 1. The detail and the comment list are
		// requested together.
		refreshFlg = true;
		currentPage = 1;
		// 获取详情数据
		senReDate();
		senReDateList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mComList.setFocusable(false);
	}

	@OnClick({ R.id.layout_topbar_btn_right, R.id.layout_comfit,
			R.id.btn_comfit, R.id.tv_show_per_postion, R.id.tv_show_all,
			R.id.img_detail_show, R.id.layout_topbar_btn_left })
	public void OnClick(View v) {
		switch (v.getId()) {
		// 了解更多窗口弹出
		case R.id.layout_topbar_btn_right:
			mBtnRight.setBackgroundResource(R.drawable.more_fa);
			showPopupWindow();
			break;
		// 点击评论弹出窗口
		case R.id.layout_comfit:
			comPopupWindow();
			break;
		case R.id.btn_comfit:
			if (ILCApplication.sApp.getUserInfo()==null) {
				startNextActivity(null,
						LogActivity.class);
			} else {
			// edStr stays null until the comment pop-up has been opened once.
			if (edStr==null||edStr.getText().toString().equals("")) {
				showToast("请填写内容");
			}else {
				subCommDate();
			}
			}
			break;
			// 拨打电话方式
		case R.id.tv_show_per_postion:
			// isCall becomes "1" only when the detail response marks the mobile number as open.
			if ("1".equals(isCall)) {
				Intent callIntent = new Intent();
				callIntent.setAction(Intent.ACTION_CALL);
				String tel = "tel:" + phone;
				callIntent.setData(Uri.parse(tel));
				startActivity(callIntent);
			}
			break;
		// 全文
		case R.id.tv_show_all:
			// flag true means the collapsed text (mTvDetail05) is showing. Each tap swaps the two
			// views and the label.
			if (flag) {
				flag=false;
				mTvDetail05.setVisibility(View.GONE);
				mTvDetail051.setVisibility(View.VISIBLE);
				mTvAll.setText("收起");
			}else {
				flag=true;
				mTvDetail05.setVisibility(View.VISIBLE);
				mTvDetail051.setVisibility(View.GONE);
				mTvAll.setText("全文");
			}
			break;
		// 图片放大
		case R.id.img_detail_show:
			Bundle bundle = new Bundle();
			bundle.putString("path", mImgPath);
			startNextActivity(bundle, LargeViewActivity.class);
			break;
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		}
	}

	// 了解更多PopupWindow
	@SuppressWarnings("deprecation")
	private void showPopupWindow() {
		View view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_pop_btn, null);
		// 设置布局
		LinearLayout mTwoLayout = (LinearLayout) view
				.findViewById(R.id.layout_add_two);
		mTwoLayout.setVisibility(View.VISIBLE);
		// 按钮4:加为好友
		LinearLayout fourButton = (LinearLayout) view
				.findViewById(R.id.addpow_bot_btn1);
		ImageView mImg1 = (ImageView) view.findViewById(R.id.addpow_img1);
		TextView mTv1 = (TextView) view.findViewById(R.id.addpow_tv1);
		mTv1.setText("加好友");
		mImg1.setBackgroundResource(R.drawable.user_add);
		// 按钮5:发消息
		LinearLayout fiveButton = (LinearLayout) view
				.findViewById(R.id.addpow_bot_btn2);
		ImageView mImg2 = (ImageView) view.findViewById(R.id.addpow_img2);
		TextView mTv2 = (TextView) view.findViewById(R.id.tv_show_state);
		mTv2.setText("发消息");
		mImg2.setBackgroundResource(R.drawable.send_new);
		// 按钮6:关注
		LinearLayout sixButton = (LinearLayout) view
				.findViewById(R.id.addpow_bot_btn3);
		ImageView mImg3 = (ImageView) view.findViewById(R.id.addpow_img3);
		TextView mTv3 = (TextView) view.findViewById(R.id.addpow_tv3);
		mImg3.setBackgroundResource(R.drawable.heart2);
		LinearLayout sevButton = (LinearLayout) view
				.findViewById(R.id.addpow_bot_btn4);
		LinearLayout eigdButton = (LinearLayout) view
				.findViewById(R.id.addpow_bot_btn5);
		// 隐藏按钮0 :聊天
		LinearLayout chatLayout = (LinearLayout) view
				.findViewById(R.id.addpow_bot_group_chat);
		chatLayout.setVisibility(View.GONE);
		View mLinChat = view.findViewById(R.id.addpow_line_chat);
		mLinChat.setVisibility(View.GONE);
		popwindow = new PopupWindow(this);
		// The pop-up needs a background drawable so that outside touches and Back dismiss it.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setContentView(view);
		popwindow.setWidth(sWidth / 2);
		popwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mBtnRight.setBackgroundResource(R.drawable.more);
			}
		});
		int[] location = new int[2];
		mLayoutUp.getLocationOnScreen(location);
		popwindow.setAnimationStyle(R.style.PopupAnimationCard);
		// The pop-up is anchored at the bottom-right corner of mLayoutUp. For example, a layout at
		// (0, 0) that is 1080 wide and 150 high places it at x = 1080, y = 150.
		popwindow
				.showAtLocation(mLayoutUp, Gravity.NO_GRAVITY, location[0]
						+ mLayoutUp.getWidth(), location[1]
						+ mLayoutUp.getHeight());
		// This replaces the dismiss listener set above with one that does the same thing: restore
		// the "more" icon.
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mBtnRight.setBackgroundResource(R.drawable.more);
			}
		});
		// 关注状态文字
		if (ILCApplication.sApp.getUserInfo()!= null) {
			// isFollow "1" means already following, so the button offers the opposite action.
			// Logged-out users always see "关注".
			if ("1".equals(isFollow)) {
				mTv3.setText("取消关注");
			} else {
				mTv3.setText("关注");
			}
		} else {
			mTv3.setText("关注");
		}
		// 按钮4:加为好友
		fourButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					// 同一个人不能添加自己
					if (bean.getUsername().equals(ILCApplication.sApp.getUserInfo()
							.getUsername())) {
						showToast("不能加自己好友");
					} else {
						// Gson reads JSON numbers in a raw HashMap as Double, so String.valueOf
						// turns a friends value of 1 into "1.0". That is why this compares against
						// "1.0" and not "1".
						if ("1.0".equals(isFriend)) {
							showToast("你们已是好友，请勿再次添加");
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("id", idUser);
							bundle.putInt("type", 0);
							startNextActivity(bundle, AddFriendActivity.class);
						}
					}
				}
			}
		});
		// 按钮5:发消息
		fiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					if (TextUtils.isEmpty(userName)) {
						System.out.println("未获取到用户信息");
					} else {
						startChatActivity();
					}
				}
			}
		});

		// 按钮6:关注
		sixButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					onFollowwRequest(1);
					mBtnRight.setBackgroundResource(R.drawable.more);
				}
			}
		});
		// 按钮7:举报
		sevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("infoId", id);
					startNextActivity(bundle, ReportActivity.class);
				}
			}
		});
		// 按钮8:发布供求
		eigdButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				if (ILCApplication.sApp.getUserInfo() == null) {
					startNextActivity(null, LogActivity.class);
				} else {
					// Publishing is allowed only for users whose corp id is non-null and
					// non-empty.
					if (ILCApplication.sApp.getUserInfo().getCorpId()==null||ILCApplication.sApp.getUserInfo().getCorpId().equals("")) {
						showToast("只有加入已认证企业才能发布供求信息！");
					}else {
					Intent intent = new Intent(CircleDetailActivity.this,
							Home0SuDdReleaseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sort", sort);
					bundle.putString("industId", industryId);
					bundle.putString("industName", industryName);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_righttoleft,
							R.anim.exit_righttoleft);
				}}
			}
		});
	}

	protected void startChatActivity() {
		// This needs the detail's user and a logged-in user. A chat with one's own username is
		// refused.
		if (bean!=null&&!TextUtils.isEmpty(bean.getUsername())) {
			// 同一个人不能发消息
			if (bean.getUsername().equals(ILCApplication.sApp.getUserInfo().getUsername())) {
				showToast("不能给自己发消息");
			} else {
				EaseChatUser user = new EaseChatUser();
				EaseUser easeUser = new EaseUser(bean.getUsername());
				user.setUserName(bean.getUsername());
				user.setUserHead(bean.getLogo());
				user.setUserId(bean.getId());
				user.setUserNick(bean.getNickname());
				user.setUserSign(bean.getSignature());
				startActivity(new Intent(this, ChatActivity.class).putExtra(
						"userId", bean.getUsername()).putExtra("ease_uer_info",
						user));
			}
		} else {
			LogUtils.e("user info is null , chat end!");
		}
	}

	@Override
	public void configActionBar() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case SUPPORTANDDEMANDDETAL:
			// 详情对象获取
			HashMap<String, Object> detailMap = mGson.fromJson(dataJson,
					HashMap.class);
			// 判断是否是好友
			if (detailMap.get("friends") != null) {
				isFriend =  String.valueOf(detailMap.get("friends"));
			} else {
				isFriend = "0";
			}
			// 获取detail返回数据
			String adDate = mGson.toJson(detailMap.get("detail"));
			SupplyDetail detail = mGson.fromJson(adDate,
					new TypeToken<SupplyDetail>() {
					}.getType());
			industryId = detail.getIndustryId();
			industryName=detail.getIndustryName();
			// 赋值给条目控件
			showDate(detail);
			// 获取user返回数据
			String perDate = mGson.toJson(detailMap.get("user"));
			CompanyPersonInfo detaiPer = mGson.fromJson(perDate,
					new TypeToken<CompanyPersonInfo>() {
					}.getType());
			bean = detaiPer;
			userName = detaiPer.getUsername();
			idUser = detaiPer.getId();
			// 头像
			if (detaiPer.getSex()==null||detaiPer.getSex().equals("")) {
				BitmapAsset.displayImg(this, mLogImg, detaiPer.getLogo(),
						R.drawable.profile_man);
			}else {
			if (detaiPer.getSex().equals("女")) {
				BitmapAsset.displayImg(this, mLogImg, detaiPer.getLogo(),
						R.drawable.profile_woman);
			} else {
				BitmapAsset.displayImg(this, mLogImg, detaiPer.getLogo(),
						R.drawable.profile_man);
			}
			}
			// Only "1" exposes the number and enables calling. Any other value leaves phone and
			// isCall as they were.
			if ("1".equals(detaiPer.getMobileOpenFlg())) {
				phone = detaiPer.getMobile();
				isCall = "1";
			} else if ("0".equals(detaiPer.getMobileOpenFlg())) {
				phone = "";
				isCall = "0";
			}
			mTvQi.setText(detaiPer.getCorpName());
			mTvPostion.setText(detaiPer.getDepartName() + detaiPer.getPosition()
					+ detaiPer.getName()
					+ "  " + phone);
			break;
		// A successful post clears both the bar and the pop-up field, closes the pop-up and
		// reloads page 1, so the new comment shows up. mWindow is non-null here because edStr, and
		// so a submit, only exists after comPopupWindow.
		case COMMENT:
			showToast(dataJson);
			edStr.setText("");
			mEtContent.setText("");
			mWindow.dismiss();
			mRelativeLayout.setVisibility(View.VISIBLE);
			refreshFlg = true;
			currentPage = 1;
			senReDateList();
			break;
		case COMMENTLIST:
			HashMap<String, Object> commentMap = mGson.fromJson(dataJson,
					HashMap.class);
			String commList = mGson.toJson(commentMap.get("comments"));
			LinkedList<Comment> list = mGson.fromJson(commList,
					new TypeToken<LinkedList<Comment>>() {
					}.getType());
			// refreshFlg picks the mode. True replaces the whole list (first load, pull-down or
			// after posting), false appends a page. An empty or null page in append mode only
			// shows the "all loaded" toast.
			if (refreshFlg) {
				mScrollView.smoothScrollTo(0, 20);
				mCommentAdapter.mCommentsList.clear();
				mCommentAdapter.setmCommentsList(list);
				mCommentAdapter.notifyDataSetChanged();
				try {
					Thread.sleep(200);
					mScrollView.scrollTo(0, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				if (list == null || list.size() == 0) {
					Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
				} else {
					mCommentAdapter.mCommentsList.addAll(list);
					mCommentAdapter.notifyDataSetChanged();
				}

			}
			break;
		case ONFOLLOW:
			// 切换信息
			if ("1".equals(isFollow)) {
				isFollow = "0";
			} else {
				isFollow = "1";
			}
			showToast(dataJson);
			break;
		case DETELE_COMMENT:
			showToast(dataJson);
			mCommentAdapter.mCommentsList.remove(mDePosition);
			mCommentAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}

	// 跳转页面接受数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The result carries the row position as a string. "clik" = "1" rebuilds that row with the
		// new reply count, and "2" removes it. The rebuilt Comment copies only the fields set
		// below, so anything else on the old row is lost.
		case COMMENT_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String isClik = bundle.getString("clik");
				int mPostion = Integer.valueOf(bundle.getString("position"));
				// 跳转到评论页面 点赞数刷新
				if ("1".equals(isClik)) {
					String allNum = bundle.getString("attenNum");
					Comment mComment = new Comment();
					mComment.setComments(mCommentAdapter.mCommentsList
							.get(mPostion).getComments());
					mComment.setLogoPath(mCommentAdapter.mCommentsList
							.get(mPostion).getLogoPath());
					mComment.setSex(mCommentAdapter.mCommentsList.get(mPostion)
							.getSex());
					mComment.setId(mCommentAdapter.mCommentsList.get(mPostion)
							.getId());
					mComment.setInfoId(mCommentAdapter.mCommentsList
							.get(mPostion).getInfoId());
					mComment.setUserid(mCommentAdapter.mCommentsList
							.get(mPostion).getUserid());
					mComment.setNickname(mCommentAdapter.mCommentsList
							.get(mPostion).getNickname());
					mComment.setReplyCount(allNum);
					mComment.setTime(mCommentAdapter.mCommentsList.get(mPostion)
							.getTime());
					mCommentAdapter.mCommentsList.set(mPostion, mComment);
					mCommentAdapter.notifyDataSetChanged();
				} else if ("2".equals(isClik)) {
					mCommentAdapter.mCommentsList.remove(mPostion);
					mCommentAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	// 数据赋值给条目
	public void showDate(SupplyDetail detail) {
		mTvDetail02.setText(detail.getIndustryName() + detail.getPdate());
		mTvDetail02.setText(Html.fromHtml("<font color=\"#03a9f4\" >"
				+ detail.getIndustryName() + "</font>  "
				+ "<font color=\"#666667\">"
				+ detail.getPdate() + "</font>"));
		mTvDetail05.setText(detail.getDescription());
		mTvDetail051.setText(detail.getDescription());
		// A missing, blank or whitespace-only text hides the cost row, otherwise it is shown even
		// when the sort hid it in onCreate.
		if (detail.getCostDes() == null
				|| detail.getCostDes().trim().equals("")) {
			mLayout06.setVisibility(View.GONE);
		} else {
			mLayout06.setVisibility(View.VISIBLE);
			mTvDetail06.setText(detail.getCostDes());
		}
		mTvDetail07.setText(detail.getVdate());
		// 获取关注信息
		isFollow = detail.getIsFollow();
		cropId = detail.getCorpId();
		if (detail.getPicturePath() != null
				&& !detail.getPicturePath().equals("")) {
			BitmapAsset.displayImg(this, mImageView, detail.getPicturePath(),
					R.drawable.supply_default);
			mImgPath = detail.getPicturePath();
		} else {
			mImageView.setBackgroundResource(R.drawable.supply_default);
			mImgPath = "";
		}
		// 查看控件行数
		ViewTreeObserver vto = mTvDetail05.getViewTreeObserver();
		// The layout only knows the line count at draw time, so it is read in a pre-draw listener.
		// Three or more lines shows the "全文" toggle. Returning clickFlg (true) lets the frame
		// draw. The listener is never removed, so it re-checks on every draw, and each call to
		// showDate adds another one.
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int lineCount = mTvDetail05.getLineCount();
				System.out.println(lineCount);
				if (lineCount>=3) {
					mTvAll.setVisibility(View.VISIBLE);
				}else {
					mTvAll.setVisibility(View.GONE);
				}
				return clickFlg;
			}
		});
	}

	/**
	 * Comments come in pages of 10, with pnum counting from 1. When logged out, or when the user
	 * id is null, userid is sent as an empty string.
	 */
	public void senReDateList() {
		RequestParams mParams = new RequestParams();
		if (ILCApplication.sApp.getUserInfo()!=null) {
			if (ILCApplication.sApp.getUserInfo().getId() != null) {
				mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			}else {
				mParams.addBodyParameter("userid","");
			}
		}else {
			mParams.addBodyParameter("userid","");
		}
		mParams.addBodyParameter("commentId", "");
		mParams.addBodyParameter("type", "1");
		mParams.addBodyParameter("num", String.valueOf(10));
		mParams.addBodyParameter("pnum", String.valueOf(currentPage));
		mParams.addBodyParameter("id", id);
		sendRequest(mParams, RequestType.COMMENTLIST);
	}

	// 获取详情数据
	public void senReDate() {
		RequestParams mParams = new RequestParams();
		// When logged in with a null id, no userid parameter is sent. When logged out, an empty
		// one is sent.
		if (ILCApplication.sApp.getUserInfo()!=null) {
			if (ILCApplication.sApp.getUserInfo().getId() != null) {
				mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			}
		}else {
			mParams.addBodyParameter("userid","");
		}
		mParams.addBodyParameter("id", id);
		sendRequest(mParams, RequestType.SUPPORTANDDEMANDDETAL);
	}

	// 提交评论
	public void subCommDate() {
		if (ILCApplication.sApp.getUserInfo() == null) {
			startNextActivity(null, LogActivity.class);
		} else {
			if (edStr != null) {

			} else {
				if (mEtContent.getText().toString().equals("")
						|| mEtContent.getText().toString() == null) {
					showToast("请填写评论信息");
					return;
				}
			}
			RequestParams mParams = new RequestParams();
			if (ILCApplication.sApp.getUserInfo() != null) {
				mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
						.getId());
			}else {
				mParams.addBodyParameter("userid", "");
			}
			Map<String, Object> contebt = new HashMap<String, Object>();
			contebt.put("infoId", id);
			if (ILCApplication.sApp.getUserInfo() != null) {
				contebt.put("userId", ILCApplication.sApp.getUserInfo().getId());
			}else {
				contebt.put("userId", "");
			}
			// 判断用户是否有昵称，没有显示手机号
			if (ILCApplication.sApp.getUserInfo().getNickname()
					.equals("")) {
				// 默认用户名没有昵称显示屏蔽账号
				if (!ILCApplication.sApp.getUserInfo().getMobile()
						.equals("")) {
					String mobile = ILCApplication.sApp.getUserInfo()
							.getMobile();
					// This masks the middle of the string; shorter strings keep only the parts they
					// have. For example "abcdefghijk" becomes "abc" + "****" + "hijk".
					mobile = CommonTools.maskMiddle(mobile);
					contebt.put("nickname", mobile);
				} else {
					if (ILCApplication.sApp.getUserInfo().getUsername() != null
							&& !ILCApplication.sApp.getUserInfo()
									.getUsername().equals("")) {
						String mobile = ILCApplication.sApp.getUserInfo()
								.getUsername();
						mobile = CommonTools.maskMiddle(mobile);
						contebt.put("nickname", mobile);
					}
				}
			} else {
				contebt.put("nickname", ILCApplication.sApp.getUserInfo()
						.getNickname());
			}
			contebt.put("comments", edStr.getText().toString());
			contebt.put("type", "1");
			contebt.put("relyto", "");
			contebt.put("commentId", "");

			mParams.addBodyParameter("info", mGson.toJson(contebt));
			sendRequest(mParams, RequestType.COMMENT);
		}
	}

	public void reportDate() {
		RequestParams mParams = new RequestParams();
		if (ILCApplication.sApp.getUserInfo()!=null) {
			if (ILCApplication.sApp.getUserInfo().getId() != null) {
				mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			}
		}else {
			mParams.addBodyParameter("userid", "");
		}
		mParams.addBodyParameter("id", id);
		sendRequest(mParams, RequestType.REGISTER);
	}

	// 关注与取消关注 1为关注，0为取消关注
	protected void onFollowwRequest(int flag) {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		// The request asks for the opposite of the current state: "0" unfollows when isFollow is
		// "1", otherwise "1" follows.
		if ("1".equals(isFollow)) {
			mParams.addBodyParameter("flg", "0");
		} else {
			mParams.addBodyParameter("flg", "1");
		}
		Map<String, Object> contebt = new HashMap<String, Object>();
		contebt.put("userId", ILCApplication.sApp.getUserInfo().getId());
		contebt.put("productId", id);
		contebt.put("flType", String.valueOf(flag));
		mParams.addBodyParameter("info", mGson.toJson(contebt));
		sendRequest(mParams, RequestType.ONFOLLOW);
	}

	// 删除评论
	public void deteleDate(String cId) {
		RequestParams mParams = new RequestParams();
		if (ILCApplication.sApp.getUserInfo()!=null) {
			if (ILCApplication.sApp.getUserInfo().getId() != null) {
				mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			}
		}else {
			mParams.addBodyParameter("userid", "");
		}
		mParams.addBodyParameter("commentId", cId);
		sendRequest(mParams, RequestType.DETELE_COMMENT);
	}

	// 获取屏幕宽高
	private void getDisplayMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sDensity = dm.density;
		int densityDpi = dm.densityDpi;
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;
	}

	public static float sDensity;
	public static int sWidth;
	public static int sHeight;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the image pop-up first if it is showing, otherwise it leaves the screen.
			if (mImagPopu != null && mImagPopu.isShowing()) {
				mImagPopu.dismiss();
			} else { // 退出窗口
				onBackPressed();
			}
		}
		return false;
	}

	// -----------------------底部PopuoWindow--------------------
	int heightDifference;
	/**
	 * This must match the request code checked in onActivityResult.
	 */
	private static final int COMMENT_GREQUEST_CODE = 1;

	// 点击底部 写评论按钮
	@SuppressWarnings("deprecation")
	private void comPopupWindow() {
		// The bottom bar is hidden while the pop-up is up. keyBoardHide or a successful post makes
		// it visible again.
		mRelativeLayout.setVisibility(View.GONE);
		View view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_detail_down, null);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.layout_comfit_down);
		Button mBtnCif = (Button) view.findViewById(R.id.btn_comfit_down);
		EditText mEdCon = (EditText) view.findViewById(R.id.et_content_down);
		// edStr and mEdCon are the same view. edStr keeps it after this method returns.
		edStr = (EditText) view.findViewById(R.id.et_content_down);

		mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(view);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		mWindow.setOutsideTouchable(true);
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Each setSoftInputMode call replaces the previous mode, so only ADJUST_RESIZE is in
		// effect.
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.setWidth(dm.widthPixels);

		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.update();
		popupInputMethodWindow();

		// 发送
		mBtnCif.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mEdCon.getText().toString() == null
						|| mEdCon.getText().toString().equals("")) {
					showToast("请填写内容");
				} else {
					if (ILCApplication.sApp.getUserInfo() == null) {
						startNextActivity(null, LogActivity.class);
					} else {
						// 隐藏键盘
						InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
						manager.hideSoftInputFromWindow(
								mEtContent.getWindowToken(), 0);
						subCommDate();
					}
				}
			}
		});
	}

	/***
	 * 弹出输入法窗口
	 */
	private void popupInputMethodWindow() {
		// This copies the bottom bar's draft into the pop-up field, then toggles the soft
		// keyboard.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				edStr.setText(mEtContent.getText().toString());
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
}
