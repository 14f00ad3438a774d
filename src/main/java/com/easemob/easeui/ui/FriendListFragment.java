/*
 * Shows the signed-in user's friends as a sorted contact list and, when one is tapped, either adds
 * that friend to a group or opens a chat that carries a custom card built from the fragment's
 * arguments. setUpView asks the server for the friend list through sendRequest. A successful
 * MYFRIENDS reply fills contactsMap, caches the contacts in the local database and the application
 * object, and refresh then rebuilds contactList from that map. At the same time SaveAsyncTask
 * saves the card image to a file and sets imagePath and isEnd; a tap starts a handler loop that
 * waits for that path before calling sendCheckCusMessage.
 */
package com.easemob.easeui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.EaseChatUser;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseContactList;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.BaseBean;
import com.midetro.iling.comm.bean.ErrorBean;
import com.midetro.iling.comm.bean.FriendsBean;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.db.UserDao;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.lib.https.HttpUtil;
import com.midetro.lib.https.RequestHandler;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FriendListFragment extends EaseBaseFragment {
	private static final String TAG = FriendListFragment.class.getSimpleName();
	/**
	 * The adapter shows this list; getContactList clears and refills the same instance, so the
	 * reference given to contactListLayout.init stays valid.
	 */
	private List<EaseUser> contactList;
	private ListView listView;
	/**
	 * Copied from onHiddenChanged; onResume refreshes only while this flag is false.
	 */
	private boolean hidden;
	private EaseContactList contactListLayout;// 好友列表
	private EaseContactListItemClickListener listItemClickListener;
	/**
	 * Set by connectionListener only for disconnect codes -1023 and -1014; those codes skip
	 * onConnectionDisconnected.
	 */
	private boolean isConflict;// 帐号是否被挤掉
	/**
	 * Counts polls in the handler loop; reset to 0 on every tap and when the loop gives up.
	 */
	private int clickNum = 0;
	/**
	 * Built when a friend is tapped and passed to ChatActivity under the "ease_uer_info" extra.
	 */
	private EaseChatUser cu;
	/**
	 * Friends from the last successful MYFRIENDS reply; also handed to the application as its
	 * contacts.
	 */
	private LinkedList<FriendsBean> mFriendList;
	/**
	 * 连接状态监听
	 */
	protected EMConnectionListener connectionListener = new EMConnectionListener() {

		@Override
		public void onDisconnected(int error) {
			if (error == -1023 || error == -1014) {
				isConflict = true;
			} else {
				// The hook is posted to the UI thread so that subclasses may touch views in
				// onConnectionDisconnected.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onConnectionDisconnected();
					}
				});
			}
		}

		@Override
		public void onConnected() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onConnectionConnected();
				}
			});
		}
	};
	/**
	 * Keyed by username; stays null until setContactsMap runs, and until then getContactList
	 * yields an empty list.
	 */
	private Map<String, EaseUser> contactsMap;
	/**
	 * Loaded once in setUpView; getContactList leaves out every name found here.
	 */
	private List<String> blackList;
	/**
	 * Written only by SaveAsyncTask.onPostExecute; null or empty until the image has been saved.
	 */
	private String imagePath;
	private String username;
	/**
	 * True only once the saved image path is non-empty; the handler opens the chat only after this
	 * turns true.
	 */
	private boolean isEnd = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 checks for the image, and message 2 reposts message 1 after 800 ms.
			// Example with no image: the tap sets clickNum to 0, and polls raise it to 1, 2, 3 and
			// 4; at 4 the loop stops with a toast, after three waits of 800 ms.
			switch (msg.what) {
			case 1:
				if (imagePath == null || imagePath.equals("")) {
					clickNum ++;
					if (clickNum > 3) {
						clickNum = 0;
						Toast.makeText(getActivity(), "点击重新发送", Toast.LENGTH_SHORT).show();
						removeMessages(1);
						removeMessages(2);
						break;
					}
					sendEmptyMessageDelayed(2, 800);
				}
				// Runs in the same message as the check above, so once the path is ready, pending
				// polls are removed and the chat opens at once.
				if (isEnd) {
					removeMessages(1);
					removeMessages(2);
					sendCheckCusMessage();
				}
				break;
				case 2:
					sendEmptyMessage(1);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_contact_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 防止被T后，没点确定按钮然后按了home键，长期在后台又进app导致的crash
		// 三个fragment里加此代码
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	protected void initView() {
		// 初始化listView
		contactListLayout = (EaseContactList) getView().findViewById(R.id.contact_list2);
		listView = contactListLayout.getListView();
		// Default tap handling; setUpView replaces it when a listItemClickListener was set before
		// setUpView ran.
		listView.setOnItemClickListener(new OnItemClickFriendListener());


	}

	@Override
	protected void setUpView() {
		// Added here and removed in onDestroy, so the listener lives as long as the fragment.
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		contactList = new ArrayList<EaseUser>();
		// 获取设置contactlist
		getContactList();
		// The list is usually empty at this point; it fills when the server reply calls refresh.
		contactListLayout.init(contactList);
		// 设置好友点击监听
		if (listItemClickListener != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EaseUser user = (EaseUser) listView.getItemAtPosition(position);
					listItemClickListener.onListItemClicked(user);

				}
			});
		}
		// 点击其他地方隐藏键盘
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the list still scroll and handle item clicks after the
				// keyboard is hidden.
				return false;
			}
		});
		requestFriends();
		// An empty string is passed when there is no "imgUrl", so the task still runs and sets
		// imagePath.
		if (getArguments().getString("imgUrl") != null) {
			new SaveAsyncTask().execute(getArguments().getString("imgUrl"));
		} else {
			new SaveAsyncTask().execute("");
		}
	}

	/**
	 * 请求联系人列表
	 *
	 */
	private void requestFriends() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("pnum", "1");
		// Asks for page 1 with up to 1000 entries, so the whole list comes back in one call.
		params.addBodyParameter("num", "1000");
		LogUtils.d(RequestType.MYFRIENDS.getUrl() + "?userid=" + ILCApplication.sApp.getUserInfo().getId() + "&pnum=1&num=1000");
		sendRequest(params, RequestType.MYFRIENDS);
	}

	/**
	 * 添加联系人到一个群--传递userId
	 */
	private void addFriends(String memberId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("groupId", getArguments().getString("groupId"));
		sendRequest(params, RequestType.GROUP_ADD);
	}

	/**
	 * 网络请求
	 *
	 * */
	private void sendRequest(final RequestParams params, final RequestType type) {
		final String url = type.getUrl();
		HttpUtil httpUtil = new HttpUtil(new RequestHandler(getActivity(), "", getResources().getString(com.midetro.lib.R.string.loading), 0, false));
		HttpUtil.RequestHttpCallBack<String> callBack = Objects.requireNonNull(httpUtil).new RequestHttpCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				super.onSuccess(result);
				try {
					switch (type) {
						case MYFRIENDS:// 获取联系人列表
							Log.d("123", result.result);
							// A result of 1 means success; any other value is read through the
							// error field as an ErrorBean.
							final BaseBean resultBean = new Gson().fromJson(result.result, BaseBean.class);
							if (resultBean.getResult() == 1) {
								final UserDao dao = new UserDao(getActivity());
								// Emptied even when data is null; in that case refresh is not
								// called.
								contactList.clear();
								if (resultBean.getData() != null) {
									final FriendData mFriendData = new Gson().fromJson(resultBean.getData(), FriendData.class);
									mFriendList = mFriendData.friendslist;
									// A local map that shadows the field until setContactsMap
									// stores it. LinkedHashMap keeps the server's order, and a
									// repeated username keeps its last bean.
									Map<String, EaseUser> contactsMap = new LinkedHashMap<String, EaseUser>();
									for (FriendsBean bean : mFriendList) {
										final EaseUser user = new EaseUser(bean.getUsername());
										user.setAvatar(bean.getLogoPath());
										user.setNick(Objects.equals(bean.getNickname(),"")? "":bean.getNickname());
										user.setSign(bean.getSignature());
										user.setEid(bean.getId());
										user.setUserid(bean.getUserid());
										user.setStp(bean.getStp());
										user.setBlockFlag(bean.getBlockFlag());
										user.setSex(bean.getSex());
										contactList.add(user);
										contactsMap.put(bean.getUsername(), user);
									}
									dao.saveContactList(contactList);
									setContactsMap(contactsMap);
									UserBean mUserInfo = ILCApplication.sApp.getUserInfo();
									mUserInfo.setCorpId(mFriendData.corpId);
									mUserInfo.setCorpName(mFriendData.corpName);
									ILCApplication.sApp.setUserInfo(mUserInfo);
									ILCApplication.sApp.setContacts(mFriendList);
									// Rebuilds contactList from the new map, applying the filters
									// and sort in getContactList.
									refresh();
								}
							} else {
								final ErrorBean ero = new Gson().fromJson(resultBean.getError(), ErrorBean.class);
								if (ero != null) {
									showToast(ero.getErrorInfo());
								}
							}
							break;
						case GROUP_ADD:
							final BaseBean resultBean1 = new Gson().fromJson(result.result, BaseBean.class);
							if (resultBean1.getResult() == 1) {
								showToast(resultBean1.getData());
								// On success the host activity closes, so the user returns to the
								// previous screen.
								getActivity().finish();
							} else {
								final ErrorBean ero = new Gson().fromJson(resultBean1.getError(), ErrorBean.class);
								if (ero != null) {
									showToast(ero.getErrorInfo());
								}
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while parsing or handling, such as a null bean, ends here; the
					// toast is shown only while the fragment is still attached.
					if (getActivity() != null) {
						showToast(getResources().getString(R.string.errorMsg));
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorInfo) {
				super.onFailure(exception, errorInfo);
			}
		};
		httpUtil.post(url, params, callBack);
	}

	/**
	 * Gson fills these fields by name from the reply's data JSON.
	 */
	class FriendData {
		String corpId;
		String corpName;
		LinkedList<FriendsBean> friendslist;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * 把user移入到黑名单
	 */
	protected void moveToBlacklist(final String username) {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
		final String st2 = getResources().getString(R.string.Move_into_blacklist_success);
		final String st3 = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The blocking blacklist call runs on a worker thread; both outcomes dismiss the dialog
		// back on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 加入到黑名单
					EMContactManager.getInstance().addUserToBlackList(username, false);
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getActivity(), st2, Toast.LENGTH_SHORT).show();
							refresh();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getActivity(), st3, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 刷新好友列表
	 */
	public void refresh() {
		getContactList();
		contactListLayout.refresh();
	}

	@Override
	public void onDestroy() {
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}

	/**
	 * 获取联系人列表
	 *
	 */
	protected void getContactList() {
		// Rebuilds contactList from contactsMap: it skips four reserved keys and blacklisted
		// names, sets each user's initial letter, then sorts.
		contactList.clear();
		// 获取contactlist
		synchronized (contactList) {
				if (contactsMap != null) {
				   Iterator<Map.Entry<String, EaseUser>> iterator = contactsMap.entrySet().iterator();
				   while (iterator.hasNext()) {
					Map.Entry<String, EaseUser> entry = iterator.next();
					// 遍历过滤条件，去除user

					if (!entry.getKey().equals("item_new_friends")  		// 新好友
							&& !entry.getKey().equals("item_groups") 				// 群
							&& !entry.getKey().equals("item_chatroom")					// 聊天室
							&& !entry.getKey().equals("item_robots") 				// 机器人
							&& !blackList.contains(entry.getKey())) {
						EaseUser user = entry.getValue();
						EaseCommonUtils.setUserInitialLetter(user);
						contactList.add(user);
					}
				}}
				// 排序
				Collections.sort(contactList, new Comparator<EaseUser>() {
					public int compare(EaseUser lhs, EaseUser rhs) {
						if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
							return lhs.getNick().compareTo(rhs.getNick());
						} else {
							return "#".equals(lhs.getInitialLetter()) ? 1 : "#".equals(rhs.getInitialLetter()) ? -1 : lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
						}

					}
				});
		}
	}

	/**
	 * 与服务器断开连接
	 */
	protected void onConnectionDisconnected() {

	}

	/**
	 * 连接到服务器
	 */
	protected void onConnectionConnected() {
	}

	/**
	 * 设置联系人数据
	 */
	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		// Stores the reference only; the new map shows up at the next getContactList or refresh.
		this.contactsMap = contactsMap;
	}

	/**
	 * 设置好友点击事件
	 *
	 * @param listItemClickListener
	 */
	public void setContactListItemClickListener(EaseContactListItemClickListener listItemClickListener) {
		this.listItemClickListener = listItemClickListener;
	}

	/**
	 * 好友、群组点击事件
	 */
	private class OnItemClickFriendListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EaseUser eu = (EaseUser) listView.getItemAtPosition(position);

			// A friend I block, or one with stp "1", gets a message and no chat.
			if ("1".equals(eu.getBlockFlag())) {
				showToast("您已将此用户屏蔽");
			} else if(eu.getStp() != null && !eu.getStp().equals("") && "1".equals(eu.getStp())) {
				showToast("此用户不方便接收消息");
			} else {
				// Kept in fields because sendCheckCusMessage reads them later, after the image
				// poll ends.
				username = eu.getUsername();
				cu = new EaseChatUser();
				cu.setUserHead(eu.getAvatar());
				cu.setUserName(username);
				cu.setUserNick(eu.getNick());
				cu.setUserSign(eu.getSign());
				cu.setUserSex(eu.getSex());
				cu.setUserId(eu.getEid());
				LogUtils.d(cu.toString());
				clickNum = 0;
				// A "typeCard" of "2" adds the tapped friend to the group named in the arguments
				// instead of sending a card.
				if (getArguments().getString("typeCard") != null && getArguments().getString("typeCard").equals("2")) {
					addFriends(eu.getUserid());
				} else {
					// Starts the poll that waits for imagePath before opening the chat.
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	/**
	 * 顶部按钮点击事件
	 */
	private class onHeadViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Handles only the group item, which shows a not-yet-open toast.
			switch (v.getId()) {
				case R.id.friend_list_group_item:// 群组
					showToast("群组功能暂未开放");
					break;
				default:
					break;
			}

		}
	}

	/**
	 * 显示Toast
	 *
	 * */
	private void showToast(String errorInfo) {
		Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
	}

	private void sendCheckCusMessage() {
		// The four accepted tags ("customCard", "customCompany", "customProduct", "customGroup")
		// send the same extras; null arguments or any other tag shows a failure toast.
		if (getArguments() != null && getArguments().getString("tag") != null && !getArguments().getString("tag").equals("") && getArguments().getString("tag").equals("customCard")) {
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", username)
					.putExtra("ease_uer_info", cu)
					.putExtra("imgUrl",imagePath)
					.putExtra("title",getArguments().getString("title"))
					.putExtra("description01",getArguments().getString("description01"))
					.putExtra("tag",getArguments().getString("tag"))
					.putExtra("jumpId",getArguments().getString("jumpId"))
					.putExtra("description02",getArguments().getString("description02"))
					.putExtra("description03",getArguments().getString("description03")));
		}else if (getArguments() != null && getArguments().getString("tag") != null && !getArguments().getString("tag").equals("") && getArguments().getString("tag").equals("customCompany")) {
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", username)
					.putExtra("ease_uer_info", cu)
					.putExtra("imgUrl",imagePath)
					.putExtra("title",getArguments().getString("title"))
					.putExtra("description01",getArguments().getString("description01"))
					.putExtra("tag",getArguments().getString("tag"))
					.putExtra("jumpId",getArguments().getString("jumpId"))
					.putExtra("description02",getArguments().getString("description02"))
					.putExtra("description03",getArguments().getString("description03")));
		}else if (getArguments() != null && getArguments().getString("tag") != null && !getArguments().getString("tag").equals("") && getArguments().getString("tag").equals("customProduct")) {
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", username)
					.putExtra("ease_uer_info", cu)
					.putExtra("imgUrl",imagePath)
					.putExtra("title",getArguments().getString("title"))
					.putExtra("description01",getArguments().getString("description01"))
					.putExtra("tag",getArguments().getString("tag"))
					.putExtra("jumpId",getArguments().getString("jumpId"))
					.putExtra("description02",getArguments().getString("description02"))
					.putExtra("description03",getArguments().getString("description03")));
		}else if (getArguments() != null && getArguments().getString("tag") != null && !getArguments().getString("tag").equals("") && getArguments().getString("tag").equals("customGroup")) {
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", username)
					.putExtra("ease_uer_info", cu)
					.putExtra("imgUrl",imagePath)
					.putExtra("title",getArguments().getString("title"))
					.putExtra("description01",getArguments().getString("description01"))
					.putExtra("tag",getArguments().getString("tag"))
					.putExtra("jumpId",getArguments().getString("jumpId"))
					.putExtra("description02",getArguments().getString("description02"))
					.putExtra("description03",getArguments().getString("description03")));
		}else {
			showToast("自定义消息发送失败！");
		}
	}

	public interface EaseContactListItemClickListener {
		/**
		 * 点击联系人item进入聊天
		 *
		 * @param user 联系人实例
		 */
		void onListItemClicked(EaseUser user);
	}

	/**
	 * Turns the "imgUrl" argument into a local image file and reports its path for the card.
	 */
	private class SaveAsyncTask extends AsyncTask<String,Void,String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, the same thread that reads imagePath and
			// isEnd in the handler.
			imagePath = result;
			if (imagePath == null || imagePath.length() == 0) {
				isEnd = false;
			}else {
				isEnd = true;
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			try {
				// Uses the same folder and file name every run, so each save replaces the previous
				// image.
				path = FileUtils.saveImageUrl(getActivity(), params[0], File.separator + "aailcimage", "saveimg.jpg");
				// When no path comes back, the launcher icon is saved instead so the card still
				// has an image.
				if (path == null ||path.equals("")) {
					Bitmap bitmap = ImageService.sourceToBitmap(getActivity(), com.midetro.lib.R.drawable.ic_launcher);
					path = FileUtils.saveImageBitmap(getActivity(), bitmap, File.separator + "aailcimage", "saveimg.jpg");
				}
			} catch (Exception e) {
				// A failure to save from the URL takes the same fallback; if that also fails, path
				// stays null, isEnd stays false and polling gives up.
				Bitmap bitmap = ImageService.sourceToBitmap(getActivity(), com.midetro.lib.R.drawable.ic_launcher);
				try {
					path = FileUtils.saveImageBitmap(getActivity(), bitmap, File.separator + "aailcimage", "saveimg.jpg");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			return path;
		}
	}

}
