/*
 * Shows a paged list of a circle's members and lets the user open the circle's group chat.
 * onCreate reads the group and circle extras, wires up the list and the two buttons, and asks for
 * page 1. Each server reply is handled in requestCallBack, switched on the RequestType of the
 * request that was sent. Pull-to-refresh resets to page 1 and replaces the list, while load-more
 * moves to the next page and appends to it. isInGroup is shared state: a successful join sets it
 * to "1", an EXIT_GROUP message sets it to "0", and leaving the screen returns it to the caller
 * with result code 14.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.EaseChatGroup;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.MyGroupListAdapter;
import com.midetro.iling.comm.bean.CircleMember;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;

public class MyGroupActivity extends BaseAutoActivity 
			implements XListView.IXListViewListener{

	@ViewInject(R.id.list_group_view)
	private XListView mGrounpView;
	
	private MyGroupListAdapter mMyGroupListAdapter;
	private String circleId;
	private String cilrcleName;
	private String counts;
	/**
	 * Static, so one value is shared by every instance of this activity; onCreate and onRefresh
	 * reset it to 1 before asking for the first page.
	 */
	private static int pageIndex = 1;
	/**
	 * True means the next member reply replaces the list, as on the first load or a refresh; false
	 * means the reply is appended, as on load-more.
	 */
	private boolean refreshFlg=true;
	private Intent intentGroup;
	@ViewInject(R.id.layout_group_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.layout_group_tv_num)
	private TextView mTvNum;
	@ViewInject(R.id.layout_group_tv)
	private TextView mTvTitle;
	private Bundle bundleGroup;
	private String grounpName;
	private String grounpId;
	private String grounpIcon;
	private String qzid;
	/**
	 * "1" means the user is already in the chat group; "0", null or empty means a join request has
	 * to be sent first.
	 */
	private String isInGroup;
	@ViewInject(R.id.layout_group_btn_right)
	private Button mBtnRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取圈子聊天标识 ;
		intentGroup = getIntent();
		setContentView(R.layout.activity_group);
		ViewUtils.inject(this);
		// Hands this activity's handler to the application object so that other screens can post
		// EXIT_GROUP to it.
		ILCApplication.sApp.getHandleBean().setMyGroup(handler);
		// 圈子聊天传入参数 begin
		bundleGroup = intentGroup.getExtras();
		grounpId = bundleGroup.getString("grounpId");
		qzid = bundleGroup.getString("qzid");
		grounpName = bundleGroup.getString("grounpName");
		grounpIcon = bundleGroup.getString("grounpIcon");
		isInGroup = bundleGroup.getString("isInGroup");
		// 圈子聊天传入参数end
		mBtnBackLeft.setVisibility(View.VISIBLE);
		mBtnBackLeft.setText("返回");
		
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("进入圈聊");
	
		mGrounpView.setPullLoadEnable(true);
		mGrounpView.setPullRefreshEnable(true);
		mGrounpView.setXListViewListener(this);
		refreshFlg=true;
		pageIndex = 1;
		mMyGroupListAdapter = new MyGroupListAdapter(this);
		
		mMyGroupListAdapter.setType(1);
		
		circleId = getIntent().getExtras().getString("circleId");
		cilrcleName=getIntent().getExtras().getString("cilrcleName");
		mTvTitle.setText(cilrcleName+"成员");
		
		sendRequest();
		mGrounpView.setAdapter(mMyGroupListAdapter);
		mMyGroupListAdapter.notifyDataSetChanged();
	}
	/**
	 * Only EXIT_GROUP is handled; it clears membership, so the next tap on the right button sends
	 * GROUP_ADD instead of the mute check.
	 */
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Const.EXIT_GROUP:
				// 从聊天界面返回
				isInGroup="0";
				break;
			}
		};
	};
	@OnClick({R.id.layout_group_btn_left, R.id.layout_group_btn_right })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_group_btn_left:
			Intent intent = new Intent();
			intent.putExtra("isInGroup", isInGroup);
			setResult(14, intent);
			onBackPressed();
			break;
		case R.id.layout_group_btn_right:
			// Checks run in this order: a user who is not logged in goes to the login screen; a
			// missing group id means no company has joined, so chat is unavailable; otherwise a
			// member gets the mute check (ISGAG) and a non-member is added first (GROUP_ADD). Both
			// of the last two paths reach ChatActivity from requestCallBack.
			if (ILCApplication.sApp.getUserInfo() == null) {
				// 未登录
				startNextActivity(null, LogActivity.class);
			} else {
				if (grounpId == null || grounpId.equals("")) {
					// 企业没有加入
					showToast("该圈子尚未有企业加入， 无法使用圈聊功能");
				} else {
					// 企业加入
					if (isInGroup != null && !isInGroup.equals("")) {
						if (isInGroup.equals("1")) {
							sendGag(qzid);
						} else {
							// 不在圈子中
							RequestParams params=new RequestParams();
							params.addBodyParameter("groupId", qzid);
							params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
							sendRequest(params, RequestType.GROUP_ADD);
						}
					} else {
						// 不在圈子中
						RequestParams params=new RequestParams();
						params.addBodyParameter("groupId", qzid);
						params.addBodyParameter("memberId", ILCApplication.sApp.getUserInfo().getId());
						sendRequest(params, RequestType.GROUP_ADD);
					}
				}
			}
			break;
		}
	}
	private void sendGag(String groupId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("groupId", groupId);
		sendRequest(params, RequestType.ISGAG);
	}
	/**
	 * Asks for one page of 10 members of circleId, sending the current pageIndex as pnum.
	 */
	protected void sendRequest() {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userid", "");
		mParams.addBodyParameter("num", "10");
		mParams.addBodyParameter("pnum", pageIndex + "");
		mParams.addBodyParameter("id", circleId);
		sendRequest(mParams, RequestType.CIRCLEMEMBER);

	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		LogUtils.d(dataJson);
		switch (type) {

		case CIRCLEMEMBER:
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = mGson.fromJson(dataJson, HashMap.class);

			// The first parse gives only generic maps and lists, so the "members" entry is turned
			// back into JSON and parsed again into typed CircleMember objects.
			String listGrouo = mGson.toJson(map.get("members"));

			LinkedList<CircleMember> list = mGson.fromJson(listGrouo, new TypeToken<LinkedList<CircleMember>>() {}.getType());

			// A full page of 10 means more members may exist, so the load-more footer is shown.
			if (list.size() >= 10) {
				mGrounpView.mFooterView.setVisibility(View.VISIBLE);
			}

			if (refreshFlg) {
				mMyGroupListAdapter.mCircleMembersList.clear();
				mMyGroupListAdapter.setmCircleMembersList(list);
				mMyGroupListAdapter.notifyDataSetChanged();
			} else {
				// During load-more, an empty page means everything is loaded; break skips the
				// count and title update below.
				if (list == null || list.size() == 0) {
					Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
					break;
				} else {
					mMyGroupListAdapter.mCircleMembersList.addAll(list);
					mMyGroupListAdapter.notifyDataSetChanged();
				}
			}
			counts = map.get("count").toString();
			// Caps the displayed count, so a count above 9999, such as 12000, is shown as 9999+.
			if (Integer.valueOf(counts) > 9999) {
				counts = "9999+";
				mTvNum.setText("成员(" + counts + "人)");
			} else {
				mTvNum.setText("成员(" + counts + "人)");
			}
			mTvTitle.setText(cilrcleName);

			break;
		// The join succeeded, so the flag becomes "1" before the group chat opens with request
		// code 15.
		case GROUP_ADD:
			//加入圈子成功
			Intent intent = new Intent(this, ChatActivity.class);
			// The chat is opened with chatType 2, grounpId as userId, and an EaseChatGroup that
			// carries the icon, the name and qzid as its local id; the ISGAG branch below builds
			// the same intent.
			EaseChatGroup groupInfo=new EaseChatGroup();
			groupInfo.setGroupIcon(grounpIcon);
			groupInfo.setGroupName(grounpName);
			groupInfo.setGroupIdLoc(qzid);
			intent.putExtra("chatType",2);
			intent.putExtra("userId",grounpId);
			intent.putExtra("ease_group_info", groupInfo);
			isInGroup="1";
			startActivityForResult(intent,15);
			break;
		case ISGAG:
			//禁言校验
			if(dataJson.equals("1")){
				//禁言
				showToast("您已经被禁言");	
			}else{
				//未禁言
				Intent intent1 = new Intent(this, ChatActivity.class);
				EaseChatGroup group=new EaseChatGroup();
				group.setGroupIcon(grounpIcon);
				group.setGroupName(grounpName);
				group.setGroupIdLoc(qzid);
				intent1.putExtra("chatType",2);
				intent1.putExtra("userId",grounpId);
				intent1.putExtra("ease_group_info", group);
				startActivityForResult(intent1,15);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}

	@Override
	public void onRefresh() {
		// Page 1 with refreshFlg true makes the reply replace the current list.
		refreshFlg=true;
		pageIndex = 1;
		sendRequest();
		mGrounpView.stopRefresh();
		mGrounpView.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page and clears refreshFlg, so the reply is appended to the list.
		refreshFlg=false;
		pageIndex++;
		sendRequest();
		mGrounpView.stopRefresh();
		mGrounpView.stopLoadMore();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled here; like the left button, it returns isInGroup
		// with result code 14.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 这个判断是否是连续多次按下返回键
			Intent intent = new Intent();
			intent.putExtra("isInGroup", isInGroup);
			setResult(14, intent);
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
