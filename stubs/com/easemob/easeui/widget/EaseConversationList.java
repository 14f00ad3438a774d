// Stand-in for EaseUI (Easemob's chat UI library): list of conversations, each row the peer's name,
// the unread count and the last message. Built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.List;

/**
 * Rows here show no avatar and no message time, both of which EaseUI's conversation list shows.
 */
public class EaseConversationList extends ListView {
    private List<EMConversation> conversations;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                row.setPadding(pad, pad, pad, pad);
                TextView name = new TextView(getContext());
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.addView(name);
                TextView message = new TextView(getContext());
                message.setSingleLine(true);
                row.addView(message);
            }
            EMConversation conversation = getItem(position);
            String title = conversation.getUserName();
            if (conversation.isGroup()) {
                EMGroup group = EMGroupManager.getInstance().getGroup(title);
                if (group != null) {
                    title = group.getGroupName();
                }
            } else if (EaseUI.getInstance().getUserProfileProvider() != null) {
                EaseUser user = EaseUI.getInstance().getUserProfileProvider().getUser(title);
                if (user != null) {
                    title = user.getNick();
                }
            }
            int unread = conversation.getUnreadMsgCount();
            ((TextView) row.getChildAt(0)).setText(unread > 0 ? title + " (" + unread + ")" : title);
            // Every non-text body gets the same fixed label here, while EaseUI picks a digest per
            // message type such as voice, location, video or file.
            EMMessage last = conversation.getLastMessage();
            ((TextView) row.getChildAt(1)).setText(last == null ? "" : last.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) last.getBody()).getMessage() : "[图片]");
            return row;
        }
    };

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> conversationList) {
        conversations = conversationList;
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return (EMConversation) adapter.getItem(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
