/*
 * Decides, for each tapped conversation, whether and how to open a chat. For a one-to-one
 * conversation it finds the peer's id in the app's contact cache or on the last message, then
 * either opens the chat at once with the local profile or first asks the server for the peer's
 * profile. For a group it first asks the server whether the current user is muted there. Both
 * server calls go through sendRequest, whose asynchronous callback reads the conversation and
 * username fields set by the latest tap, so those fields carry state from the click to the reply.
 * It also fills a connection-error banner and offers a long-press menu that deletes a
 * conversation.
 */
package com.midetro.iling.comm.easemob.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseChatGroup;
import com.easemob.easeui.EaseChatUser;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.BaseBean;
import com.midetro.iling.comm.bean.ContactsBean;
import com.midetro.iling.comm.bean.ErrorBean;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.db.InviteMessgeDao;
import com.midetro.iling.comm.home.HomeActivity;
import com.midetro.lib.https.HttpUtil;
import com.midetro.lib.https.RequestHandler;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;

import java.util.Objects;

/**
 * 会话列表界面
 */
public class ConversationListFragment extends EaseConversationListFragment {
    /**
     * Set on every item click and read again inside the HTTP callback; if the user taps another
     * row before a reply arrives, the reply acts on the newer conversation.
     */
    EMConversation conversation;
    /**
     * The tapped conversation's user name, which for a group conversation is its group id. It
     * fills the "userId" extra when a chat is opened.
     */
    java.lang.String username;
    /**
     * Written by the ISGAG reply: "1" when the server says the user is muted in the group, "2"
     * otherwise.
     */
    private java.lang.String isFlag;
    /**
     * Message line inside the banner added by initView; onConnectionDisconnected writes to it, so
     * initView must have run first.
     */
    private TextView errorText;

    @Override
    protected void initView() {
        super.initView();
        // The banner is inflated with no parent and then appended to the container inherited from
        // the superclass.
        View errorView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Without this registration a long press would not reach onCreateContextMenu and
        // onContextItemSelected below.
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in fields rather than locals because the asynchronous reply in sendRequest
                // needs the same conversation and name.
                conversation = conversationListView.getItem(position);
                username = conversation.getUserName();
                // Null when the peer is not in the application's contact cache, which selects the
                // fallback path further down.
                ContactsBean mBean = ILCApplication.sApp.getContact(username);

                // A conversation whose name equals the logged-in account only shows a toast;
                // nothing is opened.
                if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();

                } else {
                    // 进入聊天页面
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Groups are never opened directly from here; a normal group goes through the
                    // mute check first.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            // 聊天室
                            intent.putExtra("chatType", 3);
                        } else {
                            // 根据会话分别检查群聊是不是被禁言了
                            EMMessage lastMessage = conversation.getLastMessage();
                            // All three attributes are read from the last message. If any read
                            // throws, the catch shows a toast and sendGag is skipped, so no server
                            // request is made for that group.
                            try {
                                java.lang.String groupName = lastMessage.getStringAttribute("groupName");
                                java.lang.String groupIdLoc = lastMessage.getStringAttribute("groupId");
                                java.lang.String groupImage = lastMessage.getStringAttribute("groupImage");
                                EaseChatGroup groupInfo = new EaseChatGroup();
                                groupInfo.setGroupIcon(groupImage);
                                groupInfo.setGroupName(groupName);
                                groupInfo.setGroupIdLoc(groupIdLoc);
                                // The mute check is keyed by the groupId attribute from the
                                // message, not by the conversation's own name.
                                sendGag(groupIdLoc);

                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "无法打开群聊", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // No cached contact: the peer's server id is taken from an attribute on
                        // the last message instead.
                        if (mBean == null) {
                            java.lang.String jj = null;
                            try {
                                // If the attribute read throws, jj stays null and the code takes
                                // the direct-open path below.
                                jj = conversation.getLastMessage().getStringAttribute(Const.CHAT_MSG_KEY_ID);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            // With no id on hand the chat opens at once using only the local
                            // profile. With an id, the server is asked first so that block and
                            // "stp" flags can stop the chat.
                            if (TextUtils.isEmpty(jj)) {
                                EaseChatUser cu = new EaseChatUser();
                                cu.setUserName(username);
                                // The profile provider may return null; cu then carries only the
                                // user name and the other fields stay unset.
                                EaseUser user = EaseUI.getInstance().getUserProfileProvider().getUser(username);
                                if (user != null) {
                                    cu.setUserNick(user.getNick());
                                    cu.setUserHead(user.getAvatar());
                                    cu.setUserId(user.getEid());
                                    cu.setUserSign(user.getSign());
                                    cu.setUserSex(user.getSex());
                                    LogUtils.d(user.toOutput());
                                } else {

                                    LogUtils.d("user is null----------");
                                }
                                LogUtils.d(cu.toString());
                                // The same two extra keys are written again in the callback; the
                                // spellings must stay identical in all three places.
                                intent.putExtra("userId", username).putExtra("ease_uer_info", cu);
                                startActivity(intent);
                            } else {
                                requestInfo(jj);
                            }

                        } else {
                            // A cached contact supplies its user id directly, so no message
                            // attribute is read.
                            requestInfo(mBean.getUserId());
                        }
                    }

                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param phone
     */
    private void requestInfo(java.lang.String phone) {
        // The current account's id goes under "id" and the target's id under "userid"; despite the
        // parameter name, the value passed in is a user id.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", ILCApplication.sApp.getUserInfo().getId());
        params.addBodyParameter("userid", phone);
        sendRequest(params, RequestType.GETUSERINFO);
    }

    private void sendRequest(RequestParams params, final RequestType type) {

        // A fresh HttpUtil and handler are built for each request, with the loading text from
        // resources as its message.
        HttpUtil httpUtil = new HttpUtil(new RequestHandler(getActivity(), "", getResources().getString(R.string.loading), 0, false));
        // The object was just constructed, so requireNonNull here never throws; it only wraps the
        // creation of the inner callback.
        HttpUtil.RequestHttpCallBack<java.lang.String> callBack = Objects.requireNonNull(httpUtil).new RequestHttpCallBack<java.lang.String>() {
            @Override
            public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
                super.onSuccess(responseInfo);
                // Any parse or null error in the response is caught below, printed and shown as a
                // toast; a bad response opens nothing.
                try {
                    // Only GETUSERINFO and ISGAG are handled; a reply for any other request type
                    // does nothing.
                    switch (type) {
                        case GETUSERINFO:
                            Log.d("123", responseInfo.result);
                            BaseBean resultBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
                            // A result of 1 means success. Any other value has its error field
                            // parsed and shown, and nothing is opened.
                            if (1 == (resultBean.getResult())) {
                                // The data field is itself JSON and is parsed a second time into a
                                // UserBean.
                                UserBean userBean = new Gson().fromJson(resultBean.getData(), UserBean.class);
                                // A block flag of "1" stops here with a toast. Because "1".equals
                                // is null-tolerant, a missing flag simply falls through.
                                if (userBean.getBlockFlag() != null && "1".equals(userBean.getBlockFlag())) {
                                    Toast.makeText(getActivity(), "你已屏蔽对方，无法发送消息", Toast.LENGTH_SHORT).show();
                                } else {
                                    // An stp value of "1" also stops with a toast. Only when both
                                    // flags are absent or not "1" is the chat opened.
                                    if (userBean.getStp() != null && "1".equals(userBean.getStp())) {
                                        Toast.makeText(getActivity(), "此用户不方便接收消息", Toast.LENGTH_SHORT).show();

                                    } else {


                                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                                        // requestInfo is only reached from the non-group branch of
                                        // the click handler, so isGroup is false here unless a
                                        // later tap has replaced conversation.
                                        if (conversation.isGroup()) {
                                            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                                                // 聊天室
                                                intent.putExtra("chatType", 3);
                                            } else {
                                                EMMessage lastMessage = conversation.getLastMessage();
                                                try {
                                                    java.lang.String groupName = lastMessage.getStringAttribute("groupName");
                                                    java.lang.String groupIdLoc = lastMessage.getStringAttribute("groupId");
                                                    java.lang.String groupImage = lastMessage.getStringAttribute("groupImage");
                                                    EaseChatGroup groupInfo = new EaseChatGroup();
                                                    groupInfo.setGroupIcon(groupImage);
                                                    groupInfo.setGroupName(groupName);
                                                    groupInfo.setGroupIdLoc(groupIdLoc);
                                                    intent.putExtra("ease_group_info", groupInfo);
                                                } catch (EaseMobException e) {
                                                    e.printStackTrace();
                                                }
                                                intent.putExtra("chatType", 2);
                                            }
                                        }
                                        // Builds the same user extra as the direct path in the
                                        // click handler, using the local profile rather than the
                                        // UserBean just received.
                                        EaseChatUser cu = new EaseChatUser();
                                        cu.setUserName(username);
                                        EaseUser user = EaseUI.getInstance().getUserProfileProvider().getUser(username);
                                        if (user != null) {
                                            cu.setUserNick(user.getNick());
                                            cu.setUserHead(user.getAvatar());
                                            cu.setUserId(user.getEid());
                                            cu.setUserSign(user.getSign());
                                            cu.setUserSex(user.getSex());
                                            LogUtils.d(user.toOutput());
                                        } else {

                                            LogUtils.d("user is null----------");
                                        }
                                        LogUtils.d(cu.toString());
                                        intent.putExtra("userId", username).putExtra("ease_uer_info", cu);
                                        startActivity(intent);
                                    }
                                }
                            } else {

                                // If the error field parses to null, the failure is silent; no
                                // toast is shown.
                                ErrorBean ero = new Gson().fromJson(resultBean.getError(), ErrorBean.class);
                                if (ero != null) {
                                    Toast.makeText(getActivity(), ero.getErrorInfo(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        // Reply to sendGag: data "1" means muted. Any other value opens the group
                        // chat.
                        case ISGAG:
                            BaseBean resultBean2 = new Gson().fromJson(responseInfo.result, BaseBean.class);
                            // A null data field throws here; the outer catch then shows the
                            // generic "请求失败" toast.
                            if (resultBean2.getData().toString().equals("1")) {
                                //代表被禁言
                                Toast.makeText(getActivity(), "您已经被禁言", Toast.LENGTH_SHORT).show();
                                isFlag = "1";
                            } else {
                                isFlag = "2";
                                // The group extras are read again from the last message rather
                                // than reused from the click handler, because only the
                                // conversation field survives into this callback.
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                EMMessage lastMessage = conversation.getLastMessage();
                                try {
                                    java.lang.String groupName = lastMessage.getStringAttribute("groupName");
                                    java.lang.String groupIdLoc = lastMessage.getStringAttribute("groupId");
                                    java.lang.String groupImage = lastMessage.getStringAttribute("groupImage");
                                    EaseChatGroup groupInfo = new EaseChatGroup();
                                    groupInfo.setGroupIcon(groupImage);
                                    groupInfo.setGroupName(groupName);
                                    groupInfo.setGroupIdLoc(groupIdLoc);
                                    intent.putExtra("ease_group_info", groupInfo);
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("chatType", 2);
                                // Here username is the group conversation's name, and it is looked
                                // up in the profile provider like a user.
                                EaseChatUser cu = new EaseChatUser();
                                cu.setUserName(username);
                                EaseUser user = EaseUI.getInstance().getUserProfileProvider().getUser(username);
                                if (user != null) {
                                    cu.setUserNick(user.getNick());
                                    cu.setUserHead(user.getAvatar());
                                    cu.setUserId(user.getEid());
                                    cu.setUserSign(user.getSign());
                                    cu.setUserSex(user.getSex());
                                    LogUtils.d(user.toOutput());
                                } else {

                                    LogUtils.d("user is null----------");
                                }
                                LogUtils.d(cu.toString());
                                intent.putExtra("userId", username).putExtra("ease_uer_info", cu);
                                startActivity(intent);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, java.lang.String msg) {
                // Network failures are left entirely to the base callback; no toast is added here.
                super.onFailure(error, msg);
            }
        };
        // The URL comes from the request type, and the reply arrives later through callBack.
        httpUtil.post(type.getUrl(), params, callBack);
    }

    /**
     * 判断群组是否禁言
     */
    private void sendGag(java.lang.String groupId) {
        RequestParams params = new RequestParams();
        // This endpoint takes the current account under "userId", while requestInfo sends it under
        // "id".
        params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
        params.addBodyParameter("groupId", groupId);
        sendRequest(params, RequestType.ISGAG);

    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // With a network present the chat server itself is unreachable; without one, the message
        // blames the device's connection.
        if (NetUtils.hasNetwork(getActivity())) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The same delete menu is inflated for every long-pressed row.
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        boolean deleteMessage = false;
        // Only delete_conversation sets deleteMessage. Any other item still reaches the deletion
        // below, with false passed, which per the call's comment keeps the chat history.
        if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = true;
            handled = true;
        }
        // The row is found through the adapter position carried in the menu info that a list
        // context menu provides.
        EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (tobeDeleteCons != null) {
            // 删除和某个user会话，如果需要保留聊天记录，传false
            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);

            // Invite records stored under the same user name are removed together with the
            // conversation.
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
        }
        // The list is redrawn before the unread badge is updated. The cast that follows requires
        // the hosting activity to be HomeActivity; any other host throws ClassCastException.
        refresh();

        // 更新消息未读数

        ((HomeActivity) getActivity()).updateUnreadLabel();

        // Unhandled items are passed to the superclass, after the deletion above has already run.
        return handled ? true : super.onContextItemSelected(item);
    }
}
