// Stand-in for EaseUI (Easemob's chat UI library): list of contacts under their initial letters. Built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;

import java.util.List;

/**
 * Unlike EaseUI's EaseContactList, which inflates a layout with an avatar in each row and a letter
 * sidebar for jumping to a section, this one is a plain ListView built in code whose rows hold
 * only the letter header and the nick.
 */
public class EaseContactList extends FrameLayout {
    private final ListView listView;
    private List<EaseUser> contacts;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public EaseUser getItem(int position) {
            return contacts.get(position);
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
                TextView header = new TextView(getContext());
                header.setPadding(pad, pad / 3, pad, pad / 3);
                header.setBackgroundColor(Color.LTGRAY);
                row.addView(header);
                TextView name = new TextView(getContext());
                name.setPadding(pad, pad, pad, pad);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.addView(name);
            }
            EaseUser user = getItem(position);
            String letter = user.getInitialLetter();
            TextView header = (TextView) row.getChildAt(0);
            header.setText(letter);
            header.setVisibility(letter != null && (position == 0 || !letter.equals(getItem(position - 1).getInitialLetter()))
                    ? View.VISIBLE : View.GONE);
            ((TextView) row.getChildAt(1)).setText(user.getNick());
            return row;
        }
    };

    public EaseContactList(Context context) {
        this(context, null);
    }

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(List<EaseUser> contactList) {
        contacts = contactList;
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
