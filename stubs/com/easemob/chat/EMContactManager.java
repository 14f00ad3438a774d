// Stand-in for the Easemob chat SDK 2.x: black lists of the users of this process.
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    /** Per owner, the users whose messages the owner does not receive. */
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();
    /** Per owner, the black-listed users the owner does not send to either ("both"). */
    private final Map<String, List<String>> blockedBoth = new HashMap<String, List<String>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    private List<String> list(Map<String, List<String>> lists, String owner) {
        List<String> list = lists.get(owner);
        if (list == null) {
            lists.put(owner, list = new ArrayList<String>());
        }
        return list;
    }

    private String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMError.CONNECTION_CLOSED, "not logged in");
        }
        return user;
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(list(blackLists, EMChatManager.getInstance().getCurrentUser()));
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        String owner = loggedInUser();
        deleteUserFromBlackList(username);
        list(blackLists, owner).add(username);
        if (both) {
            list(blockedBoth, owner).add(username);
        }
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        String owner = loggedInUser();
        list(blackLists, owner).remove(username);
        list(blockedBoth, owner).remove(username);
    }

    /** Whether a message from sender to receiver is refused by either one's black list. */
    synchronized boolean isBlocked(String sender, String receiver) {
        return list(blackLists, receiver).contains(sender) || list(blockedBoth, sender).contains(receiver);
    }
}
