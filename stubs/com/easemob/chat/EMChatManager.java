// Stand-in for the Easemob chat SDK 2.x: an in-process chat. One store, keyed by the owning user,
// holds every user's conversations; a message sent goes into the sender's conversation and into
// each receiver's, and is announced to a receiver as an offline message at their next login.
package com.easemob.chat;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    /** Conversations deleted with their messages kept; they come back with the next message or load. */
    private final Map<String, Hashtable<String, EMConversation>> kept = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        // Any non-empty password is accepted and nothing is checked against an account, unlike the
        // SDK, whose server rejects a wrong pair with INVALID_PASSWORD_USERNAME; here the callback
        // runs before login returns.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD_USERNAME, "user name or password is empty");
            return;
        }
        List<EMMessage> messages;
        synchronized (this) {
            currentUser = userName;
            messages = offline.remove(userName);
        }
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            PathUtil.getInstance().initDirs(context.getPackageName(), userName, context);
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        if (messages != null) {
            notifyEvent(messages);
        }
        EMGroupManager.getInstance().deliverPending(userName);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void logout() {
        currentUser = null;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(EMError.CONNECTION_CLOSED);
        }
    }

    /**
     * unbindDeviceToken is ignored here; in the SDK it decides whether the device is unbound from
     * push notifications.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    private void notifyEvent(Object data) {
        for (EMEventListener listener : eventListeners) {
            // Events carry only their data, unlike the SDK's EMNotifierEvent, which also names its
            // event type.
            listener.onEvent(new EMNotifierEvent(data));
        }
    }

    private static Hashtable<String, EMConversation> table(Map<String, Hashtable<String, EMConversation>> map, String owner) {
        Hashtable<String, EMConversation> table = map.get(owner);
        if (table == null) {
            map.put(owner, table = new Hashtable<String, EMConversation>());
        }
        return table;
    }

    private synchronized EMConversation conversationOf(String owner, String username, EMConversation.EMConversationType type) {
        Hashtable<String, EMConversation> table = table(conversations, owner);
        EMConversation conversation = table.get(username);
        if (conversation == null) {
            conversation = table(kept, owner).remove(username);
            table.put(username, conversation != null ? conversation : (conversation = new EMConversation(username, type)));
        }
        return conversation;
    }

    /** The logged-in user's conversation with this user or group, made if missing. */
    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversationOf(currentUser, username, type);
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(table(conversations, currentUser));
    }

    public synchronized void loadAllConversations() {
        Hashtable<String, EMConversation> back = table(kept, currentUser);
        table(conversations, currentUser).putAll(back);
        back.clear();
    }

    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        EMConversation conversation;
        synchronized (this) {
            conversation = table(conversations, currentUser).remove(username);
            if (conversation != null && !deleteMessages) {
                table(kept, currentUser).put(username, conversation);
            }
        }
        notifyEvent(null);
        return conversation != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : table(conversations, currentUser).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * The send runs on the calling thread and calls back before returning, where the SDK sends in
     * the background through its server.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        try {
            sendMessage(message);
            callback.onSuccess();
        } catch (EaseMobException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        String me = currentUser;
        if (me == null) {
            message.status = EMMessage.Status.FAIL;
            throw new EaseMobException(EMError.CONNECTION_CLOSED, "not logged in");
        }
        if (message.getFrom() == null) {
            message.setFrom(me);
        }
        EMConversation.EMConversationType type = EMConversation.EMConversationType.values()[message.getChatType().ordinal()];
        conversationOf(me, message.getTo(), type).addMessage(message);
        List<String> receivers = new ArrayList<String>();
        if (type == EMConversation.EMConversationType.Chat) {
            if (EMContactManager.getInstance().isBlocked(me, message.getTo())) {
                message.status = EMMessage.Status.FAIL;
                throw new EaseMobException(EMError.MESSAGE_REFUSED_BLACKLIST, "refused by black list");
            }
            receivers.add(message.getTo());
        } else {
            EMGroup group = EMGroupManager.getInstance().find(message.getTo());
            if (group != null) {
                for (String member : group.getMembers()) {
                    if (!EMContactManager.getInstance().isBlocked(me, member)) {
                        receivers.add(member);
                    }
                }
            }
        }
        receivers.remove(me);
        String key = type == EMConversation.EMConversationType.Chat ? me : message.getTo();
        for (String receiver : receivers) {
            EMMessage copy = message.receivedCopy();
            synchronized (this) {
                conversationOf(receiver, key, type).addMessage(copy);
                List<EMMessage> list = offline.get(receiver);
                if (list == null) {
                    offline.put(receiver, list = new ArrayList<EMMessage>());
                }
                // A receiver logged in right now gets no event; the copy is announced only at that
                // receiver's next login, whereas the SDK pushes a new message to an online
                // receiver at once.
                list.add(copy);
            }
        }
        message.status = EMMessage.Status.SUCCESS;
    }
}
