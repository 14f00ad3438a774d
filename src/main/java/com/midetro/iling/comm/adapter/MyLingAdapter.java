/*
 * Shows a list of untyped items as rows with a logo, a name, brief info and two buttons. getView
 * wires the forward and tryout buttons of each row to the two callback interfaces passed to the
 * constructor. Each tap is handed on with the button view and the row position, so the host
 * decides what each action does and which item the position refers to.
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
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.ArrayList;

/*
 * 我的灵
 */
public class MyLingAdapter extends BaseAdapter {

	private ArrayList<Object> data;
	private Context context;
	private IOnForwardButtonClick forwardListener;
	private IOnTryoutButtonClick tryoutListener;

	public MyLingAdapter(Context context, ArrayList<Object> data, IOnForwardButtonClick forwardListener, IOnTryoutButtonClick tryoutListener) {
		this.context = context;
		// The list is kept by reference, so items the caller adds or removes appear after
		// notifyDataSetChanged.
		this.data = data;
		this.forwardListener = forwardListener;
		this.tryoutListener = tryoutListener;

	}

	@Override
	public int getCount() {
		int count = 0;
		if (data != null) {
			count = data.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		// A null list or a position at or past the end gives null instead of throwing.
		if (data != null && position < data.size()) {
			o = data.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myling, null);
		}

		ImageView iv_logo = ViewHolder.get(convertView, R.id.list_product_logo);
		TextView tv_name = ViewHolder.get(convertView, R.id.list_product_name);
		TextView tv_brief_info = ViewHolder.get(convertView, R.id.list_product_brief_info);
		Button btn_forward = ViewHolder.get(convertView, R.id.list_btn_forward);
		Button btn_tryout = ViewHolder.get(convertView, R.id.list_btn_tryout);

		// Both listeners are replaced on each bind and capture this row's position. A null
		// callback makes the tap do nothing.
		btn_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (forwardListener != null) {
					forwardListener.OnClick(v, position);
				}
			}
		});

		btn_tryout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tryoutListener != null) {
					tryoutListener.OnClick(v, position);
				}
			}
		});

		if (data != null && position < data.size()) {
			Object s = data.get(position);
		}

		return convertView;
	}

	/**
	 * Receives the tapped button and the row position. The host looks up the item itself.
	 */
	public interface IOnForwardButtonClick {
		public void OnClick(View v, int position);
	}

	public interface IOnTryoutButtonClick {
		public void OnClick(View v, int position);
	}
}
