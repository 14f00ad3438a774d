// Stand-in for the Easemob chat SDK 2.x: groups of this process. A removal or destruction is told to
// the group change listeners when the user concerned is logged in, at once or at their next login.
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

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite, int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, false, allowInvite, maxUsers);
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, true, false, maxUsers);
    }

    private synchronized EMGroup create(String name, String desc, String[] members, boolean isPublic, boolean allowInvites, int maxUsers) throws EaseMobException {
        String owner = loggedInUser();
        EMGroup group = new EMGroup(System.currentTimeMillis() + "" + (++created), name, desc, owner, isPublic, allowInvites, maxUsers);
        group.members.add(owner);
        groups.put(group.getGroupId(), group);
        addUsersToGroup(group.getGroupId(), members);
        return group;
    }

    private String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMError.CONNECTION_CLOSED, "not logged in");
        }
        return user;
    }

    /** Any group of this process, member or not. */
    synchronized EMGroup find(String groupId) {
        return groups.get(groupId);
    }

    private EMGroup existing(String groupId) throws EaseMobException {
        EMGroup group = find(groupId);
        if (group == null) {
            throw new EaseMobException(EMError.GROUP_NOT_EXIST, "group " + groupId + " does not exist");
        }
        return group;
    }

    /** A group the logged-in user belongs to, else null. */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        return group != null && group.getMembers().contains(EMChatManager.getInstance().getCurrentUser()) ? group : null;
    }

    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<EMGroup>();
        for (String id : groups.keySet()) {
            if (getGroup(id) != null) {
                mine.add(groups.get(id));
            }
        }
        return mine;
    }

    public void loadAllGroups() {
        // Groups live in memory only: nothing to load.
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        EMGroup group = existing(groupId);
        String user = loggedInUser();
        synchronized (group) {
            if (!user.equals(group.getOwner()) && !(group.allowInvites && group.members.contains(user))) {
                throw new EaseMobException("no permission to add members");
            }
            for (String member : newMembers) {
                if (!group.members.contains(member)) {
                    if (group.members.size() >= group.maxUsers) {
                        throw new EaseMobException("group is full");
                    }
                    group.members.add(member);
                }
            }
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        EMGroup group = existing(groupId);
        if (!loggedInUser().equals(group.getOwner()) || username.equals(group.getOwner())) {
            throw new EaseMobException("no permission to remove " + username);
        }
        synchronized (group) {
            group.members.remove(username);
        }
        tell(username, false, group);
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        EMGroup group = existing(groupId);
        String user = loggedInUser();
        if (user.equals(group.getOwner())) {
            throw new EaseMobException("the owner cannot leave the group");
        }
        synchronized (group) {
            group.members.remove(user);
        }
    }

    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        EMGroup group = existing(groupId);
        String user = loggedInUser();
        if (!user.equals(group.getOwner())) {
            throw new EaseMobException("only the owner can destroy the group");
        }
        synchronized (this) {
            groups.remove(groupId);
        }
        for (String member : group.getMembers()) {
            if (!member.equals(user)) {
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
