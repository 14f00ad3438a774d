/*
 * Feeds a list view with hot topics, one HotTopicBean per row from a LinkedList that callers can
 * replace. getView fills in the author's avatar, with a male or female placeholder chosen by the
 * sex code. It also sets the name, title, circle name, comment count and an expandable
 * description, and turns the publish timestamp into a relative label before handing off to
 * showImg. showImg passes the bean's single picture URL to handlerOneImage, which loads it and
 * opens TopicImgBrowseActivity with that URL when tapped.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.TopicImgBrowseActivity;
import com.midetro.iling.comm.bean.HotTopicBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.ExpandableTextView;
import com.midetro.iling.comm.view.NineGridlayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Frg0TopicAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<HotTopicBean> mList;
	SimpleDateFormat sdf;
	private int imgNum=0;
	private List<String> imgList;//用于存照片的url地址

	public Frg0TopicAdapter(Context context) {
		this.context = context;
		mList = new LinkedList<>();
		imgList=new ArrayList<>();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	

	public LinkedList<HotTopicBean> getmList() {
		return mList;
	}



	public void setmList(LinkedList<HotTopicBean> mList) {
		this.mList = mList;
	}



	@Override
	public int getCount() {
		return mList.size() != 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_frg0_topic_item, null);
		}
		HotTopicBean bean=mList.get(position);
		ExpandableTextView description= ViewHolder.get(convertView, R.id.expand_text_view);
		
		ImageView imgHead = ViewHolder.get(convertView, R.id.img_frg0_topic_item_head);
		TextView tvName = ViewHolder.get(convertView, R.id.tv_frg0_topic_item_people_name);
		TextView tvTitle = ViewHolder.get(convertView,R.id.tv_frg0_topic_item_title);
		TextView tvQzName = ViewHolder.get(convertView,	R.id.tv_frg0_topic_item_circle_name);
		TextView tvTime = ViewHolder.get(convertView,R.id.tv_frg0_topic_item_time);
		TextView tvNum= ViewHolder.get(convertView,R.id.tv_frg0_topic_item_num);
		
		// Sex "0" picks the male placeholder; every other value, including an empty one, picks the
		// female one, and a null sex throws on equals.
		if(bean.getSex().equals("0")){//头像、性别
			BitmapAsset.displayImg(context, imgHead, bean.getTx(), R.drawable.profile_man);
		}else{
			BitmapAsset.displayImg(context, imgHead, bean.getTx(), R.drawable.profile_woman);
		}
		tvName.setText(bean.getName());
		tvTitle.setText(bean.getBt());
		tvQzName.setText(bean.getCname());
		tvNum.setText(bean.getPls());
		description.setText(bean.getMs());
		// fbsj holds seconds since the epoch as digits; multiplying by 1000 gives milliseconds,
		// and a value that is not numeric throws NumberFormatException.
		Date date=new Date(Long.parseLong(bean.getFbsj())*1000);
		 Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
		 // Integer division truncates to whole minutes. Example: a post from 150 minutes ago fails
		 // the first test, passes 150 >= 60 and 150/60 = 2 < 24, so the label is 2小时前; 3000
		 // minutes gives 3000/60 = 50, so the label is 3000/1440 = 2天前.
		 long spaceTime=(curDate.getTime()-date.getTime())/(1000*60);//获取分钟差
		 // Zero or one minute, and a publish time later than the device clock, fall through to 刚刚;
		 // the hour branch covers 60 to 1439 minutes, and the day branch covers 1440 minutes and
		 // more.
		 if(spaceTime>1&&spaceTime<60){
			 //几分钟前
			 tvTime.setText(spaceTime +"分钟前");
		 }else if(spaceTime>=60&&spaceTime/60<24){
			 //几小时前
			 tvTime.setText(spaceTime/60+"小时前");
		 }else if(spaceTime/60>=24){
			//几天前
			 tvTime.setText(spaceTime/(24*60)+"天前");
		 }else{
			//刚刚
			 tvTime.setText("刚刚");
		 }
		
		 showImg(convertView, position);
		return convertView;
	}

	/*****
	 * 显示话题图片
	 * @param convertView
	 * @param position
	 *****/
	private void showImg(View convertView,final int position) {
		NineGridlayout gridlayout=ViewHolder.get(convertView, R.id.img_frg0_topic_item_img);
		ImageView imgOne = ViewHolder.get(convertView,R.id.img_frg0_topic_item_image);
		// Only one picture URL per topic, from getTp, is shown.
		handlerOneImage(imgOne,mList.get(position).getTp());
	}



	/******
	 * 显示一张图片
	 * @param imgOne
	 * @param url 图片地址
	 *****/
	private void handlerOneImage(ImageView imgOne, final String url) {
		// ease_default_image is passed as this picture's default drawable.
		BitmapAsset.displayImg(context, imgOne, url,
				R.drawable.ease_default_image);
		// A new listener is set on every bind and replaces the one from a recycled row, so a tap
		// opens the URL of the row now on screen.
		imgOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转大图片浏览
				Intent intentBigImg = new Intent(context,
						TopicImgBrowseActivity.class);
				Bundle bundle = new Bundle();
				// The URL travels in the extras under the key "url".
				bundle.putString("url", url);
				intentBigImg.putExtras(bundle);
				context.startActivity(intentBigImg);
			}
		});
	}

	
}
