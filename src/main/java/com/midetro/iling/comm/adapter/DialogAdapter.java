/*
 * Feeds a share-dialog grid with PlatformVo entries, each cell from activity_share_dialog_item
 * showing the platform's name and icon resource. The list starts as an empty ArrayList and setList
 * replaces it outright; a null list makes getCount return zero.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.PlatformVo;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends BaseAdapter {
	private Context context;
	private List<PlatformVo> list = new ArrayList<PlatformVo>();
	
    public DialogAdapter(Context context){
		this.context = context;
	}
    
    public List<PlatformVo> getList() {
		return list;
	}

	public void setList(List<PlatformVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int index, View grid_view, ViewGroup parent) {
        // A recycled cell is reused, and its name and icon are rebound on every call so no stale
        // platform shows.
        if (grid_view == null) {
			grid_view = View.inflate(context, R.layout.activity_share_dialog_item, null);
		}
        TextView platName = ViewHolder.get(grid_view,R.id.share_item_txt_name);
        platName.setText(list.get(index).getName());
        ImageView img = ViewHolder.get(grid_view,R.id.share_item_img);
        img.setImageResource(list.get(index).getResId());
		return grid_view;
	}
	
}
