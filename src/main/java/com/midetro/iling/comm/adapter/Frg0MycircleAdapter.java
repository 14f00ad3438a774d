/*
 * Feeds a list view with the user's circles, one row per HotCircleBean held in a LinkedList that
 * callers read or replace through getmList and setmList. getView inflates a row or reuses one,
 * then fills in the logo, the name and the follower and post counts. It labels the button by the
 * bean's relation code and shows the hot tag unless the hot flag is "0". A tap on the button is
 * passed on in a HashMap to the listener registered through setOnMyCircleAdapterListener, and only
 * when the relation is "3".
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.HotCircleBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;

import java.util.HashMap;
import java.util.LinkedList;

public class Frg0MycircleAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<HotCircleBean> mList;
	/**
	 * Receives button taps; it must be set before any row with relation "3" is tapped, because
	 * onClick calls it without a null check.
	 */
	private OnMyCircleAdapterListener circleAdapterListener;

	public Frg0MycircleAdapter(Context context) {
		this.context = context;
		mList = new LinkedList<>();
	}
	
	
	public LinkedList<HotCircleBean> getmList() {
		return mList;
	}



	public void setmList(LinkedList<HotCircleBean> mList) {
		this.mList = mList;
	}



	@Override
	public int getCount() {
		// Both branches give the list size, so an empty list yields zero rows.
		return mList.size() != 0 ? mList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Inflated without a parent; a recycled convertView is reused as it is, and only its
			// contents are reset below.
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_frg0_circle_item, null);
		}
		// The position is used directly as an index into the current mList.
		final HotCircleBean bean=mList.get(position);
	     
		final Button btnAttention=ViewHolder.get(convertView, R.id.btn_frg0_circle_item_attention);
		final ImageView imgLogo=ViewHolder.get(convertView,R.id.img_frg0_circle_item_head);
		TextView mTvName=ViewHolder.get(convertView,R.id.tv_frg0_circle_item_qzname);
		TextView mTvAttAndPost=ViewHolder.get(convertView, R.id.tv_frg0_circle_item_attandpost);
		TextView mTvHot=ViewHolder.get(convertView,R.id.tv_frg0_circle_item_ishot);
		
		BitmapAsset.displayImg(context, imgLogo, bean.getTp(), R.drawable.supply_logo_default);//加载图片
		mTvName.setText(bean.getName());
		mTvAttAndPost.setText("关注 "+bean.getGzs()+"　帖子 "+bean.getTzs());
		
		//Relation：3已关注，2加入的圈子，其它为自己的圈子
		if(bean.getRelation().equals("3")){
			// All three relation branches set the same white background and blue text, and only
			// the label differs; any code other than "3" or "2", including an empty string, gets
			// the own-circle label, and a null relation throws on equals.
			btnAttention.setText("已关注");
			btnAttention.setBackgroundResource(R.color.white);
			btnAttention.setTextColor(context.getResources().getColor(R.color.txt_blue_main));
		}else if(bean.getRelation().equals("2")){
			btnAttention.setText("加入的圈子");
			btnAttention.setBackgroundResource(R.color.white);
			btnAttention.setTextColor(context.getResources().getColor(R.color.txt_blue_main));
		}else {
			btnAttention.setText("自己的圈子");
			btnAttention.setBackgroundResource(R.color.white);
			btnAttention.setTextColor(context.getResources().getColor(R.color.txt_blue_main));
		}
		
		// Only the exact string "0" hides the hot tag; both branches set visibility because the
		// row view may be recycled.
		if(bean.getSfrmgz().equals("0")){//0不热门；1热门
			mTvHot.setVisibility(View.GONE);
		}else{
			mTvHot.setVisibility(View.VISIBLE);
		}
		
		//点击关注按钮
		btnAttention.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The relation is read again at click time from the bean captured for this row, so
				// only followed circles report a tap and the other labels ignore clicks.
				if(bean.getRelation().equals("3")){
					HashMap<Object, Object> map=new HashMap<Object, Object>();
					// The listener gets the keys flg, productId and position, with the position
					// stored as a boxed Integer next to the two bean values.
					map.put("flg", bean.getSfygz());
					map.put("productId", bean.getId());
					map.put("position", position);
					circleAdapterListener.onCircleAdapterListener(map);
				}
			}
		});
		
		return convertView;
	}

	public void setOnMyCircleAdapterListener(OnMyCircleAdapterListener listener){
		this.circleAdapterListener=listener;
	}
	/**
	 * 关注按钮点击接口
	 * 
	 * **/
	public interface OnMyCircleAdapterListener{
		public void onCircleAdapterListener(HashMap<Object, Object> map);
	}

}
