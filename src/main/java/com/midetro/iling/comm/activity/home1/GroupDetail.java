/*
 * Shows one group's profile screen. It draws a QR code of the group id, fetches the group's
 * details from the server on every resume, and adapts its buttons to whether the user is the
 * admin, a member or an outsider. Clicks either navigate or send server requests (mute check,
 * join, exit or dissolve), and requestCallBack routes each reply by RequestType. Flags that
 * showView sets from the detail reply decide what later clicks do. A chat-library group listener
 * and a static instance reference are set in onCreate and released in onDestroy, while screen size
 * lives in static fields shared by every instance.
 */
package com.midetro.iling.comm.activity.home1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.EaseChatGroup;
import com.easemob.easeui.ui.EaseGroupRemoveListener;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.FriendListActivity02;
import com.midetro.iling.comm.bean.GroupDetailInfo;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.BitmapAsset;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Hashtable;

public class GroupDetail extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	
	@ViewInject(R.id.topbar_g_detail)
	private RelativeLayout mLayout;
	
	@ViewInject(R.id.tv_g_detail_01)
	private TextView mTv01;
	
	@ViewInject(R.id.tv_g_detail_02)
	private TextView mTv02;
	
	/**二维码图片*/
	@ViewInject(R.id.ing_two_code)
	private ImageView mImgerCode;
	
	@ViewInject(R.id.img_g_detail_head)
	private ImageView mImaHead;
	
	@ViewInject(R.id.tv_show_num)
	private TextView mTvNum;
	
	@ViewInject(R.id.tv_g_detail_05)
	private TextView mTv05;
	
	/**群简介*/
	@ViewInject(R.id.tv_g_detail_07)
	private TextView mTv07;
	
	/**群公告*/
	@ViewInject(R.id.tv_g_detail_08)
	private TextView mTv08;
	
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mButtonRight;
	
	/**群成员*/
	@ViewInject(R.id.layout_g_detail_03)
	private RelativeLayout mLayout03;
	
	/**推荐*/
	@ViewInject(R.id.layout_g_detail_06)
	private RelativeLayout mLayout06;
	
	@ViewInject(R.id.btn_create_g)
	private Button mBtnAddG;
	
	/**
	 * Last parsed detail reply, stored only by showView; read by the popup's admin branch and
	 * passed whole to the edit screen.
	 */
	GroupDetailInfo mGroupDetailInfo;
	private PopupWindow popwindow;
	/**
	 * Becomes true only when a detail reply has isAdmin "1". Starting false means the popup shows
	 * just the exit row until a reply arrives.
	 */
	private boolean mIsFalg = false;		// true--群主
	/**
	 * Set from the reply's inGroup field ("1" means true). When a reply has no inGroup, the
	 * previous value is kept. It decides whether the bottom button checks mute status or sends a
	 * join request.
	 */
	private boolean isGroup = false;		// 是群成员还是非群成员
	
	private java.lang.String mNameG;			//群的名称
	private java.lang.String mImgG;			//群的头像
	private java.lang.String mIndustry;		//群所在的行业
	private java.lang.String mInfo;			//推荐语
	/**
	 * Taken from the detail reply; passed to the edit screen and sent as the chat's userId when
	 * the group chat is opened.
	 */
	private java.lang.String qzid;
	private GroupRemoveListener groupRemoveListener;
	
	/**
	 * Filled by getDisplayMetrics only while still 0, so the first instance measures and later
	 * instances reuse it; the popup width is half of it.
	 */
	public static int sWidth;			// 屏幕宽
	public static int sHeight;		// 屏幕高
	public static float sDensity;		// 密度
	/**
	 * Read from the "inType" extra. After a successful mute check, "2" opens the group chat and
	 * "1" just closes this screen; any other value makes the bottom button do nothing.
	 */
	private java.lang.String mIntype;
	private java.lang.String groupId;
	/**
	 * Points at the live instance. onDestroy clears it only if it still refers to that same
	 * instance.
	 */
	static GroupDetail detailActivity;	// 该类的实例
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		ViewUtils.inject(this);
		// Registered here and removed in onDestroy; the two calls must stay paired so the chat
		// library stops calling a destroyed screen.
		groupRemoveListener = new GroupRemoveListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupRemoveListener);
		detailActivity = this;
		mTvTitle.setText("群资料");
		mBtnBackLeft.setVisibility(View.VISIBLE);
		mButtonRight.setVisibility(View.VISIBLE);
		mButtonRight.setBackgroundResource(R.drawable.more);
		
		Intent intent = getIntent();
		// getExtras() must be non-null, so the starting intent always needs extras carrying
		// groupId and inType.
		groupId = intent.getExtras().getString("groupId");
		mIntype = intent.getExtras().getString("inType");

		// sWidth is static, so the metrics are read once per process rather than once per screen.
		if (sWidth==0) {
			getDisplayMetrics();
		}
		 
		try {  
           int QR_WIDTH = 500;  
           int QR_HEIGHT = 500;  
           // With no id, a toast is shown and onCreate returns; only the QR step is lost, since it
           // is the last step.
           if (groupId==null||groupId.equals("")) {
				Toast.makeText(GroupDetail.this, "无法生成", Toast.LENGTH_SHORT).show();
				return;
		   }
           QRCodeWriter writer = new QRCodeWriter();  
           
           //把输入的文本转为二维码编码格式字符串
           Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
           // UTF-8 lets ids with non-ASCII characters encode correctly.
           hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符编码类型
          // Margin 0 drops the quiet zone, so the code fills the whole 500×500 image.
          hints.put(EncodeHintType.MARGIN, 0);
          
           BitMatrix matrix = writer.encode(groupId, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hints);  
           int width = QR_WIDTH;  
           int height = QR_HEIGHT;  
           // 二维矩阵转为一维像素数组,也就是一直横着排了  
           int[] pixels = new int[width * height];  
             
           // Row-major packing: module (x, y) goes to index y*width+x, e.g. x=3, y=2 gives 2*500+3
           // = 1003. Set modules become opaque black and unset ones opaque white.
           for (int y = 0; y < height; y++) {  
               for (int x = 0; x < width; x++) {  
                   if (matrix.get(x, y)) {  
                       pixels[y * width + x] = 0xff000000;  
                   }else  
                   {  
                       pixels[y * width + x] = 0xffffffff;  
                   }  
                     
               }  
                 
           }  
           Bitmap bitmap = Bitmap.createBitmap(width, height,  
                   Bitmap.Config.ARGB_8888);  
           // The stride equals the width because the rows were packed with no padding.
           bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
           mImgerCode.setImageBitmap(bitmap);//显示二维码
       } catch (WriterException e) {  
           e.printStackTrace();  
       }  
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The detail request runs on every resume, not just in onCreate, so changes made on the
		// edit or member screens appear on return.
		sendQuet();
	}
	
	@OnClick({R.id.layout_g_detail_03,R.id.layout_g_detail_06,R.id.btn_create_g
			,R.id.layout_topbar_btn_right,R.id.layout_topbar_btn_left})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		
		case R.id.layout_topbar_btn_right:
			// A logged-out user is sent to the login screen instead of getting the menu, so the
			// menu actions can assume a user exists.
			if (ILCApplication.sApp.getUserInfo() == null) {
				startNextActivity(null, LogActivity.class);
				return;
			}
			// Swaps in the pressed icon; the popup's dismiss listener puts the normal icon back.
			mButtonRight.setBackgroundResource(R.drawable.more_fa);
			showPopupWindow();
			break;
		case R.id.layout_g_detail_03:
			Bundle bundle = new Bundle();
			bundle.putString("group", groupId);
			// The admin flag tells the member list whether to offer admin actions.
			bundle.putBoolean("isFlag", mIsFalg);
			startNextActivity(bundle, MemberActivity.class);
			break;
			
		case R.id.layout_g_detail_06:
			if (ILCApplication.sApp.getUserInfo() == null) {
				startNextActivity(null, LogActivity.class);
				return;
			}
			Bundle bundle01 = new Bundle();
			bundle01.putString("title", "群名片");
			bundle01.putString("jumpId", groupId);
			bundle01.putString("imgUrl", mImgG);
			// Name and industry are joined by a full-width space into one card line.
			bundle01.putString("description01", mNameG+"　"+mIndustry);
			bundle01.putString("description02", mInfo);
			bundle01.putString("description03", "");
			bundle01.putString("tag", "customGroup");
			bundle01.putString("typeCard", "1");
			startNextActivity(bundle01, FriendListActivity02.class);
			break;
			
		case R.id.btn_create_g:
			if (ILCApplication.sApp.getUserInfo() == null) {
				startNextActivity(null, LogActivity.class);
				return;
			}
			// Both inType values take the same path here; they diverge only when the ISGAG reply
			// arrives. The label is set before the request, not after its reply.
			if (mIntype.equals("2")) {
				if (isGroup) {
					mBtnAddG.setText("进入群组");
					sendGag(groupId);
				}else {
					mBtnAddG.setText("加入群组");
					addGrounp();
				}
			}else if (mIntype.equals("1")) {
				if (isGroup) {
					mBtnAddG.setText("进入群组");
					sendGag(groupId);
				}else {
					mBtnAddG.setText("加入群组");
					addGrounp();
				}
			}		
			break;

		default:
			break;
		}
	}
	
	private void sendGag(java.lang.String groupId){
		RequestParams params = new RequestParams();
		// Dereferences the user without a null check; every caller checks login first.
		params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("groupId", groupId);
		sendRequest(params, RequestType.ISGAG);
	}
	
	private void sendQuet(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupId", groupId);
		if(ILCApplication.sApp.getUserInfo() != null)
		{
			params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		}else {
			// When logged out, an empty userId is still sent so the request always carries the
			// key.
			params.addBodyParameter("userId", "" );
		}
		sendRequest(params, RequestType.GROUP_DETAIL);
	}
	
	@SuppressLint({ "InflateParams", "NewApi" }) 
	private void showPopupWindow() {
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(this);
		view = (RelativeLayout) inflater.inflate(R.layout.layout_pop_btn, null);
		LinearLayout fourButton = (LinearLayout) view.findViewById(R.id.addpow_bot_btn1);
		fourButton.setVisibility(View.VISIBLE);
		ImageView mImg1 = (ImageView) view.findViewById(R.id.addpow_img1);
		TextView mTv1 = (TextView) view.findViewById(R.id.addpow_tv1);
		mTv1.setText("修改群组");
		mImg1.setBackgroundResource(R.drawable.img_g_chang);
		
		LinearLayout fiveButton = (LinearLayout) view.findViewById(R.id.addpow_bot_btn2);
		fiveButton.setVisibility(View.VISIBLE);
		ImageView mImg2 = (ImageView) view.findViewById(R.id.addpow_img2);
		TextView mTv2 = (TextView) view.findViewById(R.id.tv_show_state);
		mTv2.setText("添加群成员");
		mImg2.setBackgroundResource(R.drawable.img_g_add);
		
		LinearLayout sixButton = (LinearLayout) view.findViewById(R.id.addpow_bot_btn3);
		ImageView mImg3 = (ImageView) view.findViewById(R.id.addpow_img3);
		TextView mTv3 = (TextView) view.findViewById(R.id.addpow_tv3);
		mTv3.setText("解散群组");
		// A non-admin sees only the third row, labelled as exit. An admin sees the edit and add
		// rows, and the third (dissolve) row is hidden when the group type is "0".
		// mGroupDetailInfo cannot be null in that branch, because mIsFalg turns true only in
		// showView, right after the info is stored.
		if (!mIsFalg) {
			mImg3.setBackgroundResource(R.drawable.img_g_exit);
			fourButton.setVisibility(View.GONE);
			fiveButton.setVisibility(View.GONE);
			mTv3.setText("退出群组");
		}else {
			mImg3.setBackgroundResource(R.drawable.img_g_jie);
			fourButton.setVisibility(View.VISIBLE);
			fiveButton.setVisibility(View.VISIBLE);
			if (mGroupDetailInfo.getType().equals("0")) {
				sixButton.setVisibility(View.GONE);
			}else {
				sixButton.setVisibility(View.VISIBLE);
			}
		}
		
		popwindow = new PopupWindow(this);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup or the back key dismiss it.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setContentView(view);
		popwindow.setWidth(sWidth/2);
		popwindow.setHeight(LayoutParams.WRAP_CONTENT);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	mButtonRight.setBackgroundResource(R.drawable.more);
            }
        });
		int[] location = new int[2];
		mLayout.getLocationOnScreen(location);
		popwindow.setAnimationStyle(R.style.PopupAnimationCard);
		// Anchors the popup at the top bar's bottom-right corner: a bar at (0, 50) that is 1080
		// wide and 144 high gives (1080, 194).
		popwindow.showAtLocation(mLayout, Gravity.NO_GRAVITY, location[0]+mLayout.getWidth(), location[1]+mLayout.getHeight());
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	mButtonRight.setBackgroundResource(R.drawable.more);
            }
        });
		fourButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("inType", 2);
				bundle.putString("groupId", groupId);
				// qzid and the info come from the last detail reply, so the edit screen opens
				// pre-filled.
				bundle.putString("qzid",qzid);
				bundle.putSerializable("groupInfo", mGroupDetailInfo);
				startNextActivity(bundle, CreatGroupActivity.class);
			}
		});
		
		fiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("groupId", groupId);
				bundle.putString("typeCard", "2");
				startNextActivity(bundle, FriendListActivity02.class);
			}
		});
		
		sixButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				// Exit and dissolve send the same GROUP_EDIT request; its reply is handled in
				// requestCallBack.
				sendEdit();
			}
		});
	}

	@Override
	public void requestCallBack(java.lang.String dataJson, RequestType type) {

		switch (type) {
		case GROUP_DETAIL:
			// The whole reply is parsed into one GroupDetailInfo; showView then refreshes the
			// views and flags.
			GroupDetailInfo list = mGson.fromJson(dataJson, new TypeToken<GroupDetailInfo>(){}.getType());
			showView(list);
			break;
		
		case GROUP_EDIT:
			// Other screens are told about the change before anything closes. If a chat screen is
			// open, this screen's result is set to EXIT_GROUP and that chat is finished; then this
			// screen finishes too.
			sendHandle();
			showToast(dataJson);
			if(ChatActivity.activityInstance!=null)
            {
                setResult(Const.EXIT_GROUP);
                ChatActivity.activityInstance.finish();
            }
			finish();
			break;
			
		case GROUP_ADD:
			showToast(dataJson);
			finish();
			break;
			
		case ISGAG:
			// A reply of "1" means the user is muted, which blocks entering the chat.
			if (dataJson.equals("1")) {
				showToast("您已经被禁言");
			}else {
				if (mIntype.equals("2")) {
					// 打开群聊
					Intent intent = new Intent(this,ChatActivity.class);
					EaseChatGroup groupInfo = new EaseChatGroup();
					groupInfo.setGroupIcon(mImgG);
					groupInfo.setGroupName(mNameG);
					groupInfo.setGroupIdLoc(groupId);
					// chatType 2 marks a group chat; the group info uses the name, icon and id
					// cached by showView.
					intent.putExtra("chatType", 2);
					intent.putExtra("userId", qzid);
					intent.putExtra("ease_group_info", groupInfo);
					startActivity(intent);
				}else if (mIntype.equals("1")) {
					// For inType "1", closing returns the user to the screen that opened this one.
					finish();
				}
			}	
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Sends EXIT_GROUP to each handler registered in the app's handle bean, skipping null ones
	 * whose screens do not exist. The first four messages carry groupId plus a fixed qzid text;
	 * the last two carry no data.
	 */
	private void sendHandle() {
		if (ILCApplication.sApp.getHandleBean().getNearCircle() != null) {
			Message msg = new Message();
			msg.what = Const.EXIT_GROUP;
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			bundle.putString("qzid", "退出群组id");
			msg.setData(bundle);
			ILCApplication.sApp.getHandleBean().getNearCircle().sendMessage(msg);
		}
		
		if (ILCApplication.sApp.getHandleBean().getSeachCircle() != null) {
			Message msg = new Message();
			msg.what = Const.EXIT_GROUP;
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			bundle.putString("qzid", "退出群组id");
			msg.setData(bundle);
			ILCApplication.sApp.getHandleBean().getSeachCircle().sendMessage(msg);
		}
		
		if (ILCApplication.sApp.getHandleBean().getHotMyCircle() != null) {
			Message msg = new Message();
			msg.what = Const.EXIT_GROUP;
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			bundle.putString("qzid", "退出群组id");
			msg.setData(bundle);
			ILCApplication.sApp.getHandleBean().getHotMyCircle().sendMessage(msg);
		}
		
		if (ILCApplication.sApp.getHandleBean().getHotCircle() != null) {
			Message msg = new Message();
			msg.what = Const.EXIT_GROUP;
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			bundle.putString("qzid", "退出群组id");
			msg.setData(bundle);
			ILCApplication.sApp.getHandleBean().getHotCircle().sendMessage(msg);
		}
		
		if (ILCApplication.sApp.getHandleBean().getCircleD2() != null) {
			Message msg = new Message();
			msg.what = Const.EXIT_GROUP;
			ILCApplication.sApp.getHandleBean().getCircleD2().sendMessage(msg);
		}
		
		if (ILCApplication.sApp.getHandleBean().getMyGroup() != null) {
			Message msg = new Message();
			msg.what = Const.EXIT_GROUP;
			ILCApplication.sApp.getHandleBean().getMyGroup().sendMessage(msg);
		}
	}
	
	private void showView(GroupDetailInfo mDetailInfo){
		mGroupDetailInfo = mDetailInfo;
		mBtnAddG.setVisibility(View.VISIBLE);
		mButtonRight.setVisibility(View.VISIBLE);
		mTvNum.setText(mDetailInfo.getCount());
		BitmapAsset.displayImg(this, mImaHead, mDetailInfo.getIcon(), R.drawable.groups_icon);
		mTv01.setText(mDetailInfo.getName());
		mNameG = mDetailInfo.getName();
		mImgG = mDetailInfo.getIcon();
		mIndustry = mDetailInfo.getCategoryName();
		mInfo = mDetailInfo.getInfo();
		qzid = mDetailInfo.getQzid();
		mTv02.setText(mDetailInfo.getCategoryName());
		mTv05.setText(mDetailInfo.getCreatedate());
		mTv07.setText(mDetailInfo.getInfo());
		mTv08.setText(mDetailInfo.getNotice());
		// getIsAdmin must be non-null, unlike inGroup, which is null-checked below.
		if (mDetailInfo.getIsAdmin().equals("1")) {
			mIsFalg = true;
		}else {
			mIsFalg = false;
		}
		if (mDetailInfo.getInGroup() != null) {
			if (mDetailInfo.getInGroup().equals("1")) {
				isGroup = true;
			}else {
				isGroup = false;
			}
		}	
		
		// An admin always gets the enter label. A member gets enter. An outsider gets the join
		// label and loses the more menu.
		if (!mIsFalg) {
			if (isGroup) {
				mBtnAddG.setText("进入群组");
			}else {
				mBtnAddG.setText("加入群组");
				mButtonRight.setVisibility(View.GONE);
			}
		}else {
			mBtnAddG.setText("进入群组");
		}
	}

	@Override
	public void requestFailed(java.lang.String error, RequestType type) {
		// Any failed request hides both action buttons. A later successful detail fetch shows
		// them again.
		mBtnAddG.setVisibility(View.GONE);
		mButtonRight.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so no group event reaches a screen that is being destroyed.
		EMGroupManager.getInstance().removeGroupChangeListener(groupRemoveListener);
		// A newer GroupDetail may already have replaced the static reference; clearing it then
		// would drop the live instance.
		if (detailActivity == this) {
			detailActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void configActionBar() {
				
	}
	
	/**
	 * Reached only from the popup, which opens only for a logged-in user, so getUserInfo is
	 * non-null here.
	 */
	private void sendEdit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("groupId", groupId);
		sendRequest(params, RequestType.GROUP_EDIT);
	}
	
	/**
	 * Called only from the bottom button after its login check; the reply shows a toast and closes
	 * the screen.
	 */
	private void addGrounp() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("groupId", groupId);
		sendRequest(params, RequestType.GROUP_ADD);
	}
	
	@SuppressLint("NewApi") 
	private void getDisplayMetrics() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		sDensity = dm.density;
		int densityDpi = dm.densityDpi;
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;
	}
	
	/**
	 * Closes the screen when the user is removed or the group is destroyed. The event's groupId is
	 * not compared with this screen's, so any such event that reaches the listener closes it.
	 */
	private class GroupRemoveListener extends EaseGroupRemoveListener{

        @Override
        public void onUserRemoved(java.lang.String groupId, java.lang.String groupName) {
        	finish();
        }

        @Override
        public void onGroupDestroy(java.lang.String groupId, java.lang.String groupName) {
        	finish();
        }

    }

}
