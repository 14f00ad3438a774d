/*
 * Shows the signed-in user's groups in three collapsible lists and opens a group chat when a row
 * is tapped. onResume requests the group lists, and requestCallBack fills one adapter per list.
 * Tapping a row records which list (mType) and row (mPostion1/2/3) was picked, then asks the
 * server whether the user is muted in that group. If the activity was started with extras,
 * SaveAsyncTask first saves a card image to a local file, and the handler polls until that file
 * exists before sendCheckCusMessage opens the chat carrying the card fields.
 */
package com.midetro.iling.comm.activity.home1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.EaseChatGroup;
import com.easemob.easeui.EaseChatUser;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.LingXGroupListAdapter;
import com.midetro.iling.comm.bean.GroupDetailInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.view.ListViewScroll;
import com.midetro.lib.zxing.camera.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Relies on BaseAutoActivity for sendRequest, mGson, showToast and startNextActivity, and receives
 * the outcome of each request through the requestCallBack and requestFailed overrides.
 */
public class IingGroupActivity extends BaseAutoActivity {
	/**
	 * Adapter 1 backs the crop_circle list, adapter 2 the create_circle list and adapter 3 the
	 * my_circle_in list; mType values 1 to 3 refer to them in that order.
	 */
	private LingXGroupListAdapter mLingXGroupListAdapter1,
			mLingXGroupListAdapter2, mLingXGroupListAdapter3;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnRight;

	@ViewInject(R.id.crop_circle)
	private Button mBtnCrop;
	@ViewInject(R.id.create_circle)
	private Button mBtnCreate;
	@ViewInject(R.id.my_circle_in)
	private Button mBtnCircle;

	@ViewInject(R.id.img_1)
	private ImageView mImag1;
	@ViewInject(R.id.img_2)
	private ImageView mImag2;
	@ViewInject(R.id.img_3)
	private ImageView mImag3;

	@ViewInject(R.id.tv_num1)
	private TextView mTvNum1;
	@ViewInject(R.id.tv_num2)
	private TextView mTvNum2;
	@ViewInject(R.id.tv_num3)
	private TextView mTvNum3;

	@ViewInject(R.id.my_circle_in_list)
	private ListViewScroll mListViewmyCircle;
	@ViewInject(R.id.create_circle_list)
	private ListViewScroll mListViewCreate;
	@ViewInject(R.id.crop_circle_list)
	private ListViewScroll mListViewcrop;
	@ViewInject(R.id.topbar_grounp)
	private RelativeLayout mLayout;

	/**
	 * A true flag means its list is collapsed, so the first tap on a header expands it.
	 */
	private boolean mFlag1 = true;
	private boolean mFlag2 = true;
	private boolean mFlag3 = true;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private PopupWindow popwindow;
	Bundle mBundle;
	Intent intent;
	/**
	 * Counts polling passes in the handler that found no saved image yet; it is reset to 0 once
	 * the limit is passed.
	 */
	private int clickNum = 0;

	/** 系统分辨率 **/
	public static float sDensity;
	/** 返回当前屏幕宽度 **/
	public static int sWidth;
	/** 返回当前屏幕高度 **/
	public static int sHeight;
	private EaseChatUser cu;
	private String username, imagePath;
	/**
	 * Set by the row listeners just before sendGag, and read later when the mute-check reply
	 * arrives to find the tapped group again.
	 */
	private int mType, mPostion1, mPostion2, mPostion3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iing_group);
		ViewUtils.inject(this);

		intent = getIntent();

		// Extras mean the activity was opened to share content into a group; without them, no
		// image is prepared and taps open the chat directly.
		mBundle = intent.getExtras();
		if (mBundle != null) {
			if (mBundle.getString("imgUrl") != null) {
				new SaveAsyncTask().execute(mBundle.getString("imgUrl"));
			} else {
				// An empty URL is still passed so the task falls back to the launcher icon and
				// imagePath becomes non-empty.
				new SaveAsyncTask().execute("");
			}
		}

		mTvTitle.setText("我的群组");
		mBtnBackLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundResource(R.drawable.more);

		// The screen metrics are static, so they are read once per process and shared by every
		// instance; sWidth sizes the popup.
		if (sWidth == 0) {
			getDisplayMetrics();
		}
		mLingXGroupListAdapter1 = new LingXGroupListAdapter(this);
		mListViewcrop.setAdapter(mLingXGroupListAdapter1);
		mLingXGroupListAdapter1.notifyDataSetChanged();
		mLingXGroupListAdapter2 = new LingXGroupListAdapter(this);
		mListViewCreate.setAdapter(mLingXGroupListAdapter2);
		mLingXGroupListAdapter2.notifyDataSetChanged();
		mLingXGroupListAdapter3 = new LingXGroupListAdapter(this);
		mListViewmyCircle.setAdapter(mLingXGroupListAdapter3);
		mLingXGroupListAdapter3.notifyDataSetChanged();

		// Each listener receives the row index, which is used to look up the groupId in that
		// adapter's current list.
		mLingXGroupListAdapter1
				.setOnItemClickedListener(new LingXGroupListAdapter.OnDemaClickedListener() {
					@Override
					public void onItemClicked(int id) {
						mPostion1 = id;
						mType = 1;
						sendGag(mLingXGroupListAdapter1.mCircleMembersList
								.get(id).getGroupId());
					}
				});
		mLingXGroupListAdapter2
				.setOnItemClickedListener(new LingXGroupListAdapter.OnDemaClickedListener() {
					@Override
					public void onItemClicked(int id) {
						mPostion2 = id;
						mType = 2;
						sendGag(mLingXGroupListAdapter2.mCircleMembersList
								.get(id).getGroupId());
					}
				});
		mLingXGroupListAdapter3
				.setOnItemClickedListener(new LingXGroupListAdapter.OnDemaClickedListener() {
					@Override
					public void onItemClicked(int id) {
						mPostion3 = id;
						mType = 3;
						sendGag(mLingXGroupListAdapter3.mCircleMembersList
								.get(id).getGroupId());
					}
				});

	}

	/**
	 * The header row and its button share a case, so either one toggles the same list and arrow.
	 */
	@OnClick({ R.id.layout_1, R.id.layout_2, R.id.layout_3,
			R.id.crop_circle, R.id.create_circle, R.id.my_circle_in,
			R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right })
	  public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_1:
		case R.id.crop_circle:
			// Flag true means hidden: show the list with an up arrow and flip the flag; the next
			// tap reverses both.
			if (mFlag1) {
				mFlag1 = false;
				mListViewcrop.setVisibility(View.VISIBLE);
				mImag1.setBackgroundResource(R.drawable.icn_arrow_up);
			} else {
				mFlag1 = true;
				mListViewcrop.setVisibility(View.GONE);
				mImag1.setBackgroundResource(R.drawable.icn_arrow_down);
			}
			break;
		case R.id.layout_2:
		case R.id.create_circle:
			if (mFlag2) {
				mFlag2 = false;
				mListViewCreate.setVisibility(View.VISIBLE);
				mImag2.setBackgroundResource(R.drawable.icn_arrow_up);
			} else {
				mFlag2 = true;
				mListViewCreate.setVisibility(View.GONE);
				mImag2.setBackgroundResource(R.drawable.icn_arrow_down);
			}
			break;
		case R.id.layout_3:
		case R.id.my_circle_in:
			if (mFlag3) {
				mFlag3 = false;
				mListViewmyCircle.setVisibility(View.VISIBLE);
				mImag3.setBackgroundResource(R.drawable.icn_arrow_up);
			} else {
				mFlag3 = true;
				mListViewmyCircle.setVisibility(View.GONE);
				mImag3.setBackgroundResource(R.drawable.icn_arrow_down);
			}
			break;
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.layout_topbar_btn_right:
			// The pressed icon stays until the popup's dismiss listener restores R.drawable.more.
			mBtnRight.setBackgroundResource(R.drawable.more_fa);
			showPopupWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * popwindow
	 */
	private void showPopupWindow() {
		RelativeLayout layoutCustom = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_pop_btn, null);
		RelativeLayout morePopLayout = (RelativeLayout) layoutCustom
				.findViewById(R.id.relative_dialog);
		LinearLayout layoutbtn1 = (LinearLayout) layoutCustom
				.findViewById(R.id.addpow_bot_btn1);
		TextView textView1 = (TextView) layoutCustom
				.findViewById(R.id.addpow_tv1);
		textView1.setText("扫码进群");
		ImageView imagViewbtn1 = (ImageView) layoutCustom
				.findViewById(R.id.addpow_img1);
		imagViewbtn1.setBackgroundResource(R.drawable.img_ling_shao);
		LinearLayout layoutbtn2 = (LinearLayout) layoutCustom
				.findViewById(R.id.addpow_bot_btn2);
		TextView textView2 = (TextView) layoutCustom
				.findViewById(R.id.tv_show_state);
		textView2.setText("创建群组");
		ImageView imagViewbtn2 = (ImageView) layoutCustom
				.findViewById(R.id.addpow_img2);
		imagViewbtn2.setBackgroundResource(R.drawable.img_ling_create);

		LinearLayout layoutbtn3 = (LinearLayout) layoutCustom
				.findViewById(R.id.addpow_bot_btn3);
		// Only the scan and create entries are used, so the third button row is hidden.
		layoutbtn3.setVisibility(View.GONE);

		popwindow = new PopupWindow(this);
		// A background drawable is set together with outside-touchable and focusable so that a tap
		// outside or Back dismisses the popup.
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
		popwindow.setContentView(layoutCustom);
		// Half the screen width, e.g. 540 px when sWidth is 1080.
		popwindow.setWidth(sWidth / 2);
		popwindow.setHeight(LayoutParams.WRAP_CONTENT);
		popwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mBtnRight.setBackgroundResource(R.drawable.more);
			}
		});
		// The popup is placed at the top bar's bottom-right corner in screen coordinates; with the
		// bar at (0, 50), 1080 px wide and 120 px tall, it is shown at (1080, 170).
		int[] location = new int[2];
		mLayout.getLocationOnScreen(location);
		popwindow.setAnimationStyle(R.style.PopupAnimationCard);
		popwindow.showAtLocation(mLayout, Gravity.NO_GRAVITY,
				location[0] + mLayout.getWidth(),
				location[1] + mLayout.getHeight());
		popwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mBtnRight.setBackgroundResource(R.drawable.more);
			}
		});
		// 选择扫一扫
		layoutbtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(IingGroupActivity.this,
						MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The scanned text comes back through onActivityResult under
				// SCANNIN_GREQUEST_CODE.
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
		// 创建群组
		layoutbtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("inType", 1);
				startNextActivity(bundle, CreatGroupActivity.class);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// The scan's "result" string is used directly as the group id, and inType "2" is
				// passed to GroupDetail.
				bundle.putString("groupId", bundle.getString("result"));
				bundle.putString("inType", "2");
				startNextActivity(bundle, GroupDetail.class);
			}
			break;
		default:
			break;
		}
	}

	// ===============网络请求输出=======================

	@Override
	public void configActionBar() {

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		// A null body is ignored for every request type.
		if (dataJson != null) {
			switch (type) {
			case GET_GROUP:
				HashMap<String, Object> map = mGson.fromJson(dataJson,
						HashMap.class);
				// The response is parsed into a plain map first, and each part is then
				// re-serialized and parsed again as a typed list. Keys map in reverse order: data2
				// to the crop list, data1 to the create list, data0 to the my_circle_in list.
				String data1 = mGson.toJson(map.get("data2"));
				LinkedList<GroupDetailInfo> list1 = mGson.fromJson(
						data1, new TypeToken<LinkedList<GroupDetailInfo>>() {
						}.getType());
				mLingXGroupListAdapter1.setmCircleMembersList(list1);
				mLingXGroupListAdapter1.notifyDataSetChanged();
				// The header count shows the list size, e.g. "(3)" for three groups.
				mTvNum1.setText("(" + list1.size() + ")");
				// 我创建的
				String data2 = mGson.toJson(map.get("data1"));
				LinkedList<GroupDetailInfo> list2 = mGson.fromJson(
						data2, new TypeToken<LinkedList<GroupDetailInfo>>() {
						}.getType());
				mLingXGroupListAdapter2.setmCircleMembersList(list2);
				mLingXGroupListAdapter2.notifyDataSetChanged();
				mTvNum2.setText("(" + list2.size() + ")");
				String data3 = mGson.toJson(map.get("data0"));
				LinkedList<GroupDetailInfo> list3 = mGson.fromJson(
						data3, new TypeToken<LinkedList<GroupDetailInfo>>() {
						}.getType());
				mLingXGroupListAdapter3.setmCircleMembersList(list3);
				mLingXGroupListAdapter3.notifyDataSetChanged();
				mTvNum3.setText("(" + list3.size() + ")");
				break;
			case ISGAG:
				// A body of exactly "1" means the user is muted in that group, so no chat is
				// opened.
				if (dataJson.equals("1")) {
					showToast("您已经被禁言");
				} else {
					if (mBundle != null) {
						// When sharing content, the chat is opened by the handler only after the
						// image file is ready.
						handler.sendEmptyMessage(1);
					} else {

						// Direct path: builds the chat intent from the row selected by mType and
						// its stored position; chatType 2 is also used by the sharing path.
						Intent intentNo = new Intent(this, ChatActivity.class);
						EaseChatGroup groupInfo = new EaseChatGroup();
						switch (mType) {
						case 1:
							GroupDetailInfo mDetailInfo1 = mLingXGroupListAdapter1.mCircleMembersList
									.get(mPostion1);
							groupInfo.setGroupIcon(mDetailInfo1.getIcon());
							groupInfo.setGroupName(mDetailInfo1.getName());
							groupInfo.setGroupIdLoc(mDetailInfo1.getGroupId());
							intentNo.putExtra("userId", mDetailInfo1.getQzid());
							break;
						case 2:
							GroupDetailInfo mDetailInfo2 = mLingXGroupListAdapter2.mCircleMembersList
									.get(mPostion2);
							groupInfo.setGroupIcon(mDetailInfo2.getIcon());
							groupInfo.setGroupName(mDetailInfo2.getName());
							groupInfo.setGroupIdLoc(mDetailInfo2.getGroupId());
							intentNo.putExtra("userId", mDetailInfo2.getQzid());
							break;
						case 3:
							GroupDetailInfo mDetailInfo3 = mLingXGroupListAdapter3.mCircleMembersList
									.get(mPostion3);
							groupInfo.setGroupIcon(mDetailInfo3.getIcon());
							groupInfo.setGroupName(mDetailInfo3.getName());
							groupInfo.setGroupIdLoc(mDetailInfo3.getGroupId());

							intentNo.putExtra("userId", mDetailInfo3.getQzid());
							break;
						default:
							break;
						}
						intentNo.putExtra("chatType", 2);
						intentNo.putExtra("ease_group_info", groupInfo);
						startActivity(intentNo);
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// A failed group request clears all three lists and sets each count to "(0)" so stale rows
		// are not shown.
		switch (type) {
		case GET_GROUP:
			LinkedList<GroupDetailInfo> list1 = new LinkedList<GroupDetailInfo>();
			mLingXGroupListAdapter1.setmCircleMembersList(list1);
			mLingXGroupListAdapter1.notifyDataSetChanged();
			mTvNum1.setText("(" + list1.size() + ")");
			LinkedList<GroupDetailInfo> list2 = new LinkedList<GroupDetailInfo>();
			mLingXGroupListAdapter2.setmCircleMembersList(list2);
			mLingXGroupListAdapter2.notifyDataSetChanged();
			mTvNum2.setText("(" + list2.size() + ")");
			LinkedList<GroupDetailInfo> list3 = new LinkedList<GroupDetailInfo>();
			mLingXGroupListAdapter3.setmCircleMembersList(list3);
			mLingXGroupListAdapter3.notifyDataSetChanged();
			mTvNum3.setText("(" + list3.size() + ")");
			break;
		default:
			break;
		}
	}
	// ==============传送数据======================

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the screen, so groups created or joined elsewhere appear without
		// a manual refresh.
		sendQuet();
	}

	/**
	 * userId is added only when a signed-in user with an id exists; the fixed pnum "1", psize
	 * "1000" and flg "0" are sent every time.
	 */
	private void sendQuet() {
		RequestParams params = new RequestParams();
		if (null != ILCApplication.sApp.getUserInfo() && null != ILCApplication.sApp.getUserInfo().getId()) {
			params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		}
		params.addBodyParameter("pnum", "1");
		params.addBodyParameter("psize", "1000");
		params.addBodyParameter("flg", "0");
		sendRequest(params, RequestType.GET_GROUP);
	}

	/**
	 * The reply is handled in the ISGAG branch of requestCallBack, which reads mType and the
	 * stored position set just before this call.
	 */
	private void sendGag(String groupId) {
		RequestParams params = new RequestParams();
		if (null != ILCApplication.sApp.getUserInfo() && null != ILCApplication.sApp.getUserInfo().getId()) {
			params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		}
		params.addBodyParameter("groupId", groupId);
		sendRequest(params, RequestType.ISGAG);
	}

	private void getDisplayMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sDensity = dm.density;
		int densityDpi = dm.densityDpi;
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;
	}

	/**
	 * Message 1 checks whether the image is ready, and message 2 is an 800 ms delayed retry that
	 * posts message 1 again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no image yet, passes 1 to 3 each schedule a retry 800 ms later; pass 4
				// pushes clickNum to 4, which is over 3, so the toast is shown and polling stops
				// after about 2.4 s.
				if (imagePath == null || imagePath.equals("")) {
					clickNum++;
					if (clickNum > 3) {
						clickNum = 0;
						Toast.makeText(IingGroupActivity.this, "点击重新发送", Toast.LENGTH_SHORT).show();
						removeMessages(1);
						removeMessages(2);
						break;
					}
					sendEmptyMessageDelayed(2, 800);
				}
				// isEnd is set only by SaveAsyncTask once a non-empty path exists; pending retries
				// are removed so the chat opens once.
				if (isEnd) {
					removeMessages(1);
					removeMessages(2);
					sendCheckCusMessage();
				}
				break;
			case 2:
				sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 异步线程获取图片存放的sd卡路径
	 */
	private class SaveAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String path = null;
			try {
				// Saves the image from the URL as saveimg.jpg under the aailcimage folder, so each
				// run writes to the same file name.
				path = FileUtils
						.saveImageUrl(IingGroupActivity.this, params[0],
								File.separator + "aailcimage", "saveimg.jpg");
				// An empty or null path, or any exception below, falls back to saving the launcher
				// icon so a card image file still exists.
				if (path == null || path.equals("")) {
					Bitmap bitmap = ImageService.sourceToBitmap(
							IingGroupActivity.this, R.drawable.ic_launcher);
					path = FileUtils.saveImageBitmap(IingGroupActivity.this,
							bitmap, File.separator + "aailcimage",
							"saveimg.jpg");
				}
			} catch (Exception e) {
				Bitmap bitmap = ImageService.sourceToBitmap(IingGroupActivity.this,
						R.drawable.ic_launcher);
				try {
					path = FileUtils.saveImageBitmap(IingGroupActivity.this, bitmap,
							File.separator + "aailcimage", "saveimg.jpg");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, so imagePath and isEnd are written where the handler reads
			// them.
			imagePath = result;
			if (imagePath != null && imagePath.length() != 0) {
				isEnd = true;
				this.cancel(true);
			} else {
				isEnd = false;
			}
		}
	}

	// ============发送自定义消息===================

	private boolean isEnd = false;

	/**
	 * Rebuilds the group info from the row selected by mType, as the direct path in
	 * requestCallBack does, then adds the shared card fields from the launch extras.
	 */
	private void sendCheckCusMessage() {

		Intent intentGo = new Intent(this, ChatActivity.class);
		EaseChatGroup groupInfo = new EaseChatGroup();
		switch (mType) {
		case 1:
			GroupDetailInfo mDetailInfo1 = mLingXGroupListAdapter1.mCircleMembersList
					.get(mPostion1);
			groupInfo.setGroupIcon(mDetailInfo1.getIcon());
			groupInfo.setGroupName(mDetailInfo1.getName());
			groupInfo.setGroupIdLoc(mDetailInfo1.getGroupId());
			intentGo.putExtra("userId", mDetailInfo1.getQzid());
			break;
		case 2:
			GroupDetailInfo mDetailInfo2 = mLingXGroupListAdapter2.mCircleMembersList
					.get(mPostion2);
			groupInfo.setGroupIcon(mDetailInfo2.getIcon());
			groupInfo.setGroupName(mDetailInfo2.getName());
			groupInfo.setGroupIdLoc(mDetailInfo2.getGroupId());
			intentGo.putExtra("userId", mDetailInfo2.getQzid());
			break;
		case 3:
			GroupDetailInfo mDetailInfo3 = mLingXGroupListAdapter3.mCircleMembersList
					.get(mPostion3);
			groupInfo.setGroupIcon(mDetailInfo3.getIcon());
			groupInfo.setGroupName(mDetailInfo3.getName());
			groupInfo.setGroupIdLoc(mDetailInfo3.getGroupId());
			intentGo.putExtra("userId", mDetailInfo3.getQzid());
			break;
		default:
			break;
		}

		// Each of the four accepted tags (customCard, customCompany, customProduct, customGroup)
		// forwards the same extras, including the saved local imagePath instead of the original
		// URL.
		if (intent != null && mBundle.getString("tag") != null
				&& !mBundle.getString("tag").equals("")
				&& mBundle.getString("tag").equals("customCard")) {
			intentGo.putExtra("imgUrl", imagePath);
			intentGo.putExtra("title", mBundle.getString("title"));
			intentGo.putExtra("description01",
					mBundle.getString("description01"));
			intentGo.putExtra("tag", mBundle.getString("tag"));
			intentGo.putExtra("jumpId", mBundle.getString("jumpId"));
			intentGo.putExtra("description02",
					mBundle.getString("description02"));
			intentGo.putExtra("description03",
					mBundle.getString("description03"));
			intentGo.putExtra("chatType", 2);
			intentGo.putExtra("ease_group_info", groupInfo);
			startActivity(intentGo);
		} else if (mBundle != null && mBundle.getString("tag") != null
				&& !mBundle.getString("tag").equals("")
				&& mBundle.getString("tag").equals("customCompany")) {
			intentGo.putExtra("imgUrl", imagePath);
			intentGo.putExtra("title", mBundle.getString("title"));
			intentGo.putExtra("description01",
					mBundle.getString("description01"));
			intentGo.putExtra("tag", mBundle.getString("tag"));
			intentGo.putExtra("jumpId", mBundle.getString("jumpId"));
			intentGo.putExtra("description02",
					mBundle.getString("description02"));
			intentGo.putExtra("description03",
					mBundle.getString("description03"));
			intentGo.putExtra("chatType", 2);
			intentGo.putExtra("ease_group_info", groupInfo);
			startActivity(intentGo);
		} else if (mBundle != null && mBundle.getString("tag") != null
				&& !mBundle.getString("tag").equals("")
				&& mBundle.getString("tag").equals("customProduct")) {
			intentGo.putExtra("imgUrl", imagePath);
			intentGo.putExtra("title", mBundle.getString("title"));
			intentGo.putExtra("description01",
					mBundle.getString("description01"));
			intentGo.putExtra("tag", mBundle.getString("tag"));
			intentGo.putExtra("jumpId", mBundle.getString("jumpId"));
			intentGo.putExtra("description02",
					mBundle.getString("description02"));
			intentGo.putExtra("description03",
					mBundle.getString("description03"));
			intentGo.putExtra("chatType", 2);
			intentGo.putExtra("ease_group_info", groupInfo);
			startActivity(intentGo);
		} else if (mBundle != null && mBundle.getString("tag") != null
				&& !mBundle.getString("tag").equals("")
				&& mBundle.getString("tag").equals("customGroup")) {
			intentGo.putExtra("imgUrl", imagePath);
			intentGo.putExtra("title", mBundle.getString("title"));
			intentGo.putExtra("description01",
					mBundle.getString("description01"));
			intentGo.putExtra("tag", mBundle.getString("tag"));
			intentGo.putExtra("jumpId", mBundle.getString("jumpId"));
			intentGo.putExtra("description02",
					mBundle.getString("description02"));
			intentGo.putExtra("description03",
					mBundle.getString("description03"));
			intentGo.putExtra("chatType", 2);
			intentGo.putExtra("ease_group_info", groupInfo);
			startActivity(intentGo);
		} else {
			// Any other or missing tag opens no chat and shows this toast.
			showToast("自定义消息发送失败！");
		}

	}
}
