/*
 * Chat screen for one conversation. onCreate reads the extras, sets the title, opens the
 * EMConversation by id and type, and binds the in-memory messages list to a plain adapter.
 * refreshMessages reloads that list from the conversation, marks everything read and scrolls to
 * the end. The event listener is registered only between onResume and onPause, and each event
 * reruns refreshMessages on the UI thread. Typed text and the one-off card both go through
 * sendMessage, which adds the sender and group attributes.
 */
package com.midetro.iling.comm.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.EaseChatGroup;
import com.easemob.easeui.EaseChatUser;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseShowUrlImageActivity;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.GroupDetail;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.activity.mine.CompanyProductDetailActivity;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.db.UserDao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 聊天: the conversation with a user ("userId" = chat user name) or a group (chatType 2, "userId" =
 * chat group id). Sends text, and once the card of the extras (tag, title, description01..03,
 * imgUrl, jumpId) when started with one. A tapped card opens what it shows, a tapped link the web page.
 */
public class ChatActivity extends BaseAutoActivity {

	/** The open chat, finished by GroupDetail when the user leaves the group. */
	public static ChatActivity activityInstance;

	/**
	 * These extras are copied onto a card as string attributes, with empty text for any that are
	 * missing; the adapter and openCard read them back. imgUrl is absent because it chooses the
	 * message type instead.
	 */
	private static final String[] CARD_KEYS = { "tag", "title", "description01", "description02", "description03", "jumpId" };

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnRight;
	@ViewInject(R.id.lv_chat_messages)
	private ListView mListView;
	@ViewInject(R.id.et_chat_input)
	private EditText mEtInput;

	private String toChatUsername;
	private boolean isGroup;
	private EaseChatGroup groupInfo;
	private EMConversation conversation;
	/**
	 * Snapshot that the adapter and the item clicks index into; only refreshMessages refills it,
	 * and always on the UI thread.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Posted to the UI thread because refreshMessages touches the list and its views;
			// every event type causes a full reload.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshMessages();
				}
			});
		}
	};

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
			}
			EMMessage message = getItem(position);
			// Sent messages sit on the right and are named 我. Received ones sit on the left, named
			// by the friend's nick from UserDao or, for anyone not in that cache, by the raw chat
			// user name.
			boolean mine = message.direct == EMMessage.Direct.SEND;
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			EaseUser user = new UserDao(ChatActivity.this).getContact(message.getFrom());
			((TextView) convertView.findViewById(R.id.tv_chat_msg_name)).setText(mine ? "我"
					: user != null ? user.getNick() : message.getFrom());
			// A message with a tag attribute is a card and shows as "[title] description01". Other
			// messages show their text body, and any other body shows [图片].
			String tag = message.getStringAttribute("tag", null);
			String text = tag != null ? "[" + message.getStringAttribute("title", "") + "] "
					+ message.getStringAttribute("description01", "") : message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "[图片]";
			((TextView) convertView.findViewById(R.id.tv_chat_msg_content)).setText(text);
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
		activityInstance = this;
		mBtnBack.setVisibility(View.VISIBLE);
		toChatUsername = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
		// Only a chat type equal to CHATTYPE_GROUP makes a group chat; a missing extra falls back
		// to single chat.
		isGroup = getIntent().getIntExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE) == EaseConstant.CHATTYPE_GROUP;
		groupInfo = (EaseChatGroup) getIntent().getSerializableExtra("ease_group_info");
		EaseChatUser user = (EaseChatUser) getIntent().getSerializableExtra("ease_uer_info");
		if (isGroup) {
			// Either info extra may be absent, and the title then falls back to toChatUsername.
			mTvTitle.setText(groupInfo != null ? groupInfo.getGroupName() : toChatUsername);
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setText("群资料");
		} else {
			mTvTitle.setText(user != null && !TextUtils.isEmpty(user.getUserNick()) ? user.getUserNick() : toChatUsername);
		}
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCard(messages.get(position));
			}
		});
		// savedInstanceState is null only on the first creation, so a card from the extras is sent
		// once and not again when the activity is recreated, for example on rotation.
		if (savedInstanceState == null && getIntent().getStringExtra("tag") != null) {
			sendCardMessage();
		}
		refreshMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening happens only while the screen is resumed; the refresh below picks up anything
		// that arrived while it was paused.
		EMChatManager.getInstance().registerEventListener(eventListener);
		refreshMessages();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so destroying an older instance after
		// a newer one was created keeps the newer reference.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	private void refreshMessages() {
		conversation.markAllMessagesAsRead();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Jumps to the last row after each reload so the newest message stays in view.
		mListView.setSelection(messages.size() - 1);
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right, R.id.btn_chat_send })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.layout_topbar_btn_right:
			Bundle bundle = new Bundle();
			// Without group info the group screen gets an empty groupId. inType "1" differs from
			// the "2" that openCard sends for a shared group card.
			bundle.putString("groupId", groupInfo == null ? "" : groupInfo.getGroupIdLoc());
			bundle.putString("inType", "1");
			// Request code 1; onActivityResult ignores the code and finishes on Const.EXIT_GROUP
			// alone.
			startNextActivityForResult(bundle, GroupDetail.class, 1);
			break;
		case R.id.btn_chat_send:
			String text = mEtInput.getText().toString();
			// Whitespace-only input is not sent, but other text is sent untrimmed and then the box
			// is cleared.
			if (!TextUtils.isEmpty(text.trim())) {
				sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
				mEtInput.setText("");
			}
			break;
		default:
			break;
		}
	}

	/** 发送名片/企业/产品/群组卡片 */
	private void sendCardMessage() {
		String imgUrl = getIntent().getStringExtra("imgUrl");
		// Without imgUrl the card is a text message whose body is the title; with imgUrl it is an
		// image message built from that url.
		EMMessage message = TextUtils.isEmpty(imgUrl) ? EMMessage.createTxtSendMessage(getIntent().getStringExtra("title"), toChatUsername)
				: EMMessage.createImageSendMessage(imgUrl, false, toChatUsername);
		for (String key : CARD_KEYS) {
			String value = getIntent().getStringExtra(key);
			message.setAttribute(key, value == null ? "" : value);
		}
		sendMessage(message);
	}

	/**
	 * Sends with the attributes the conversation list reads: the sender's user id, and for a group
	 * its name, id and image.
	 */
	private void sendMessage(EMMessage message) {
		// Needs a logged-in user, because getUserInfo() is dereferenced without a check.
		message.setAttribute(Const.CHAT_MSG_KEY_ID, ILCApplication.sApp.getUserInfo().getId());
		if (isGroup) {
			// A group message is marked GroupChat. The group attributes are added only when group
			// info came with the intent, so a group opened by id alone sends without them.
			message.setChatType(EMMessage.ChatType.GroupChat);
			if (groupInfo != null) {
				message.setAttribute("groupName", groupInfo.getGroupName());
				message.setAttribute("groupId", groupInfo.getGroupIdLoc());
				message.setAttribute("groupImage", groupInfo.getGroupIcon());
			}
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("发送失败");
					}
				});
			}
		});
		// Runs straight after the send call rather than in its callback, so the list shows
		// whatever the conversation holds at that moment.
		refreshMessages();
	}

	/** 打开卡片消息所指的名片、企业、产品或群组 */
	private void openCard(EMMessage message) {
		// Missing attributes read as empty text, so a plain message falls through the tag checks
		// to the link case.
		String tag = message.getStringAttribute("tag", "");
		String jumpId = message.getStringAttribute("jumpId", "");
		Bundle bundle = new Bundle();
		if (tag.equals("customCard")) {
			// A person card with no jumpId opens the card of the sender's id instead.
			bundle.putString("peopleId", TextUtils.isEmpty(jumpId) ? message.getStringAttribute(Const.CHAT_MSG_KEY_ID, "") : jumpId);
			startNextActivity(bundle, Home1CardActivity.class);
		} else if (tag.equals("customCompany")) {
			bundle.putString("companyId", jumpId);
			startNextActivity(bundle, CompanyActivity.class);
		} else if (tag.equals("customProduct")) {
			bundle.putString("id", jumpId);
			startNextActivity(bundle, CompanyProductDetailActivity.class);
		} else if (tag.equals("customGroup")) {
			bundle.putString("groupId", jumpId);
			bundle.putString("inType", "2");
			startNextActivity(bundle, GroupDetail.class);
		} else if (message.getBody() instanceof TextMessageBody) {
			// 文字里的链接用网页打开
			Matcher link = Patterns.WEB_URL.matcher(((TextMessageBody) message.getBody()).getMessage());
			// Only the first web address in the text opens, used as both page url and title; a tap
			// on text without an address does nothing.
			if (link.find()) {
				bundle.putString("htmlUrl", link.group());
				bundle.putString("title", link.group());
				startNextActivity(bundle, EaseShowUrlImageActivity.class);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 在群资料里退出了群组
		if (resultCode == Const.EXIT_GROUP) {
			finish();
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}
}
