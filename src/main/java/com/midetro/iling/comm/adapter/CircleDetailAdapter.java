/*
 * Renders a circle's published posts (CircleDetaileBean) in rows of
 * adapter_circle_detail_release_item: image, title, description, publish date and a type tag. The
 * publish time is read as a millisecond count and formatted with one yyyy-MM-dd SimpleDateFormat
 * held by the adapter. The list starts empty and is replaced through setmList.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CircleDetaileBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CircleDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CircleDetaileBean> mList;
	/**
	 * Created once in the constructor and reused for every row.
	 */
	private SimpleDateFormat sdf;

	public CircleDetailAdapter(Context context) {
		super();
		this.context = context;
		mList = new ArrayList<CircleDetaileBean>();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}
	public ArrayList<CircleDetaileBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<CircleDetaileBean> mList) {
		this.mList = mList;
	}

	

	@Override
	public int getCount() {
		// The list must not be null here, since size() is called on it directly.
		if(mList.size()!=0){
			return mList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_circle_detail_release_item, null);
		}
		ImageView imgHead  = ViewHolder.get(convertView, R.id.img_circle_detail_item_head);
		TextView title  = ViewHolder.get(convertView, R.id.tv_circle_detail_item_title);
		TextView des  = ViewHolder.get(convertView, R.id.tv_circle_detail_item_des);
		TextView time  = ViewHolder.get(convertView, R.id.tv_circle_detail_item_time);
		TextView tag  = ViewHolder.get(convertView, R.id.tv_circle_detail_item_tag);
		CircleDetaileBean detailBean = mList.get(position);
		BitmapAsset.displayImg(context, imgHead,detailBean.getTp(), R.drawable.supply_logo_default);
		title.setText(detailBean.getBt());
		des.setText(detailBean.getMs());
		// fbsj must be a decimal string of epoch milliseconds; a non-numeric or null value makes
		// Long.parseLong throw NumberFormatException.
		Date date = new Date(Long.parseLong(detailBean.getFbsj()));
		time.setText(sdf.format(date));
		// Lx "1" is tagged supply, "2" demand and "3" a dynamic post; any other value leaves the
		// tag text as the recycled row had it.
		if(detailBean.getLx().equals("1")){
			tag.setText("供应");
		}else if(detailBean.getLx().equals("2")){
			tag.setText("需求");
		}else if(detailBean.getLx().equals("3")){
			tag.setText("动态");
		}
		
		return convertView;
	}

}
