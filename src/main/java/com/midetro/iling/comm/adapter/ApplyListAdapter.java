/*
 * Binds a list of ApplyInfoBean applicants to rows of list_item_apply, showing each applicant's
 * photo and name. The list passed to the constructor is kept by reference in the public data
 * field, so callers that change or replace it must then notify the adapter. A photo is loaded from
 * the bean's logo path when one is set; otherwise a local drawable is chosen from the sex field.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.ApplyInfoBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

/**
 * 申请列表的适配器
 */
public class ApplyListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; null is treated as an empty list by getCount, getItem and
     * getView.
     */
    public ArrayList<ApplyInfoBean> data;
    Context context;

    public ApplyListAdapter(Context context,
                            ArrayList<ApplyInfoBean> applyInfoBeanList) {
        this.context = context;
        this.data = applyInfoBeanList;

    }

    @Override
    public int getCount() {
        int num = 0;
        if (data != null)
            num = data.size();
        return num;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Positions at or past the end yield null instead of throwing.
        if (data != null && position < data.size()) {
            item = data.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view offers no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_apply, null);
        }
        RectRoundView  userLogo = ViewHolder.get(convertView,
                R.id.list_photo);

        TextView userName = ViewHolder.get(convertView, R.id.list_name);
        TextView stateTxt = ViewHolder.get(convertView, R.id.txt_state);


        if (data != null && position < data.size()) {
            ApplyInfoBean mUser = data.get(position);

            // 获取图片原件
            if (mUser.getLogoPath() != null
                    && !mUser.getLogoPath().equals("")) {
                BitmapAsset.displayImg(context, userLogo,
                        mUser.getLogoPath(),R.drawable.profile_man);
            } else {
                // Sex "1" selects profile_woman; null or any other value, including an empty
                // string, falls back to profile_man.
                if (mUser.getSex() != null && mUser.getSex().equals("1")) {
                    userLogo.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.profile_woman));
                } else {
                    userLogo.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.profile_man));
                }

            }
            userName.setText(mUser.getName());
        }

        return convertView;
    }

}
