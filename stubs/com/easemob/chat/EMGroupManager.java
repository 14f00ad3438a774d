// Stand-in for the Easemob chat SDK 2.x: groups of this process. The app makes a group; its backend (the
// stand-in server, as through the chat server's own API) makes a circle's, puts members in and takes them
// out, and destroys a group. A removal or destruction is told to the group change listeners when the user
// concerned is logged in, at once or at their next login.
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    /** Per user, the events {removed-or-destroyed, groupId, groupName} not told yet. */
    private final Map<String, List<Object[]>> pending = new HashMap<String, List<Object[]>>();
    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();
    private int created;

    public static EMGroupManager getInstance() {
        return instance;
    }

    public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        String owner = EMChatManager.getInstance().getCurrentUser();
        if (owner == null) {
            throw new EaseMobException(EMError.CONNECTION_CLOSED, "not logged in");
        }
        EMGroup group = createGroup(System.currentTimeMillis() + "" + (++created), owner, groupName, desc);
        addUsersToGroup(group.getGroupId(), members);
        return group;
    }

    /** The backend's call too: a group of the given id and owner. */
    public synchronized EMGroup createGroup(String groupId, String owner, String name, String desc) {
        EMGroup group = new EMGroup(groupId, name, desc, owner);
        group.members.add(owner);
        groups.put(groupId, group);
        return group;
    }

    /** Any group of this process, member or not. */
    synchronized EMGroup find(String groupId) {
        return groups.get(groupId);
    }

    /** A group the logged-in user belongs to, else null. */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        return group != null && group.getMembers().contains(EMChatManager.getInstance().getCurrentUser()) ? group : null;
    }

    /** The backend's calls from here on; a group the chat does not have is left alone. */
    public void addUsersToGroup(String groupId, String[] newMembers) {
        EMGroup group = find(groupId);
        if (group != null) {
            synchronized (group) {
                for (String member : newMembers) {
                    if (!group.members.contains(member)) {
                        group.members.add(member);
                    }
                }
            }
        }
    }

    /** Takes a member out (the owner's removal or his own exit) and tells him. */
    public void removeUserFromGroup(String groupId, String username) {
        EMGroup group = find(groupId);
        if (group != null) {
            synchronized (group) {
                group.members.remove(username);
            }
            tell(username, false, group);
        }
    }

    /** Destroys the group and tells its members but the owner. */
    public void exitAndDeleteGroup(String groupId) {
        EMGroup group;
        synchronized (this) {
            group = groups.remove(groupId);
        }
        if (group == null) {
            return;
        }
        for (String member : group.getMembers()) {
            if (!member.equals(group.getOwner())) {
                tell(member, true, group);
            }
        }
    }

    private void tell(String user, boolean destroyed, EMGroup group) {
        synchronized (this) {
            List<Object[]> list = pending.get(user);
            if (list == null) {
                pending.put(user, list = new ArrayList<Object[]>());
            }
            list.add(new Object[]{destroyed, group.getGroupId(), group.getGroupName()});
        }
        if (user.equals(EMChatManager.getInstance().getCurrentUser())) {
            deliverPending(user);
        }
    }

    void deliverPending(String user) {
        List<Object[]> events;
        synchronized (this) {
            events = pending.remove(user);
        }
        if (events == null) {
            return;
        }
        for (Object[] e : events) {
            for (GroupChangeListener listener : listeners) {
                if ((Boolean) e[0]) {
                    listener.onGroupDestroy((String) e[1], (String) e[2]);
                } else {
                    listener.onUserRemoved((String) e[1], (String) e[2]);
                }
            }
        }
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }
}
