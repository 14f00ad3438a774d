// Stand-in for the Easemob chat SDK 2.x: a chat group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final boolean isPublic;
    final boolean allowInvites;
    final int maxUsers;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic, boolean allowInvites, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.isPublic = isPublic;
        this.allowInvites = allowInvites;
        this.maxUsers = maxUsers;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
