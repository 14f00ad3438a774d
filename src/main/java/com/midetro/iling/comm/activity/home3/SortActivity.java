/*
 * Runs a category picker with three sources: a hot-category grid, a left list of top-level
 * categories and a right list of their sub-categories. onCreate sends the hot and top-level
 * requests, and requestCallBack fills the adapter that matches each RequestType. A top-level
 * response chains a sub-category request for its first entry, and tapping a left row fetches that
 * row's sub-categories. Tapping a right row or a hot item hands its name and id back to the caller
 * with result code 5 and closes the screen.
 */
package com.midetro.iling.comm.activity.home3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.SortTypeAdapter;
import com.midetro.iling.comm.bean.Sort;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.CustomListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class SortActivity extends BaseAutoActivity {
	private SortTypeAdapter mDemaTypeAdapter;
	private SpinnerAdapter adapter;
	private SpinnerAdapter adapter2;

	private int typeLastItem = 0;

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.list_all_sort)
	private ListView mtListView;
	@ViewInject(R.id.list_all_sort_two)
	private ListView mRightListView;
	@ViewInject(R.id.sort_gird)
	private CustomListView mGridView;// 热门分类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		ViewUtils.inject(this);
		mBtnBackLeft.setVisibility(View.VISIBLE);
		mBtnBackLeft.setText("返回");
		mTvTitle.setText("分类选择");
		mDemaTypeAdapter = new SortTypeAdapter(this);
		// The flag tells the two lists apart: flag 2 is the right list and flag 1 is the left
		// list, whose rows getView always paints white.
		adapter2 = new SpinnerAdapter(this, 2);
		adapter = new SpinnerAdapter(this, 1);
		// Both replies come back through requestCallBack: HOTCATEGORY fills the grid and CATEGORY
		// fills the left list.
		this.hot();
		this.senReDate(2, "");
		mGridView.setDividerHeight(10);
		mGridView.setDividerWidth(10);
		mGridView.setAdapter(mDemaTypeAdapter);
		mDemaTypeAdapter.setOnItemClickedListener(new SortTypeAdapter.OnDemaClickedListener() {
			
			@Override
			public void onItemClicked(int type) {
				// The index passed in is a position in mSortsList, and the item is marked clicked
				// before the screen closes.
				mDemaTypeAdapter.mSortsList.get(type).setClick(true);
				mDemaTypeAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("sortName", mDemaTypeAdapter.mSortsList.get(type).getName());
				intent.putExtra("sortId", mDemaTypeAdapter.mSortsList.get(type).getId());
				// Result code 5 with sortName and sortId is the same contract the right-list click
				// uses, so the caller reads one shape from either source.
				setResult(5,intent);
				onBackPressed();
			}
		});
		// Row 0 is highlighted up front to match the first category, whose sub-categories
		// requestCallBack fetches automatically.
		adapter.setType(0);
		mtListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setType(position);
				// Invalidating makes every row rebind, so the old highlight clears before that
				// row's sub-categories are requested through the ONECATEGORY branch.
				adapter.notifyDataSetInvalidated();
				senReDate(3, adapter.list.get(position).getId());
			}
		});
		mRightListView.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter2.setType(position);
				adapter2.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("sortName", adapter2.list.get(position).getName());
				intent.putExtra("sortId",adapter2.list.get(position).getId());
				setResult(5,intent);
				onBackPressed();
				
			}
		});

	}

	@OnClick(value = {R.id.layout_topbar_btn_left })
	@SuppressLint("NewApi")
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	// flg 2 requests the top-level categories, flg 3 the sub-categories of the given id
	public void senReDate(int flg, String id) {
		RequestParams mParams = new RequestParams();
		if (flg == 2) {
			mParams.addBodyParameter("id", "1");
			this.sendRequest(mParams, RequestType.CATEGORY);
		}
		if (flg == 3) {
			mParams.addBodyParameter("id", id);
			this.sendRequest(mParams, RequestType.ONECATEGORY);
		}
	}

	public void hot() {
		RequestParams mParams = new RequestParams();
		// The hot list is requested with an empty id and flg set to 1.
		mParams.addBodyParameter("id", "");
		mParams.addBodyParameter("flg", "1");
		this.sendRequest(mParams, RequestType.HOTCATEGORY);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case CATEGORY:
			LinkedList<Sort> mListshow = mGson.fromJson(dataJson,
					new TypeToken<LinkedList<Sort>>() {
					}.getType());
			// setList swaps in the parsed list, which may be null if Gson returns null; getCount
			// then reports 0 rows.
			adapter.list.clear();
			adapter.setList(mListshow);
			adapter.notifyDataSetChanged();
			if (mListshow == null || mListshow.size() == 0) {

			} else {
				// For example, if the reply holds categories A and B, A's id is sent with flg 3
				// and the right list shows A's children, in line with row 0 being highlighted.
				this.senReDate(3, mListshow.get(0).getId());
			}

			break;
		case HOTCATEGORY:
			LinkedList<Sort> list = mGson.fromJson(dataJson,
					new TypeToken<LinkedList<Sort>>() {
					}.getType());
			mDemaTypeAdapter.setmSortsList(list);
			mDemaTypeAdapter.notifyDataSetChanged();
			break;
		case ONECATEGORY:
			LinkedList<Sort> mListshow1 = mGson.fromJson(dataJson,
					new TypeToken<LinkedList<Sort>>() {
					}.getType());
			adapter2.list.clear();
			// A null reply becomes an empty list, so adapter2.list stays non-null and the right
			// list shows no rows. The highlight resets to row 0 on each load.
			adapter2.setList(mListshow1 == null ? new LinkedList<Sort>() : mListshow1);
			adapter2.setType(0);
			adapter2.notifyDataSetChanged();
			if (mListshow1 != null && mListshow1.size() == 0) {

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}

	private class MyTypeOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("search_type");
		}

	}
	/**
	 * Backs both side lists, and `type` holds the highlighted row index shared between the click
	 * handlers and getView.
	 */
	class SpinnerAdapter extends BaseAdapter{
		private Context context;
		public LinkedList<Sort> list;
		/**
		 * -1 matches no position, so no row is highlighted until setType is called.
		 */
		private int type=-1;
		private int flag;

		public SpinnerAdapter(Context context, int flag) {
			super();
			this.context = context;
			
			this.list = new LinkedList<Sort>();
			
			this.flag = flag;
		}
		public int getFlag() {
			return flag;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public LinkedList<Sort> getList() {
			return list;
		}
		public void setList(LinkedList<Sort> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			int count = 0;
			// A null or empty list yields 0 rows.
			if(null != list && list.size() > 0){
				count = list.size();
			}
			return count;
		}
		@Override
		public Object getItem(int position) {
			return (null == list || list.size() == 0 || position > list.size()) ? null : list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so the id passed to click listeners equals position.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and a new one is inflated only when none is
			// supplied.
			if(convertView == null){
				convertView= LayoutInflater.from(context).inflate(R.layout.item_query_more, null);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.myspinner_dropdown_layout);
			TextView contentTv = (TextView) convertView.findViewById(R.id.myspinner_dropdown_txt);
			// the selected row is highlighted
			if(position == type){
				contentTv.setTextColor(contentTv.getResources().getColor(R.color.sort_tv));
				layout.setBackgroundResource(R.color.white);
			}else{
				contentTv.setTextColor(contentTv.getResources().getColor(R.color.sort_tv_show));
				layout.setBackgroundResource(R.color.backgroundcolor);
			}
			// This runs after the highlight, so in the left list only the text color marks the
			// selected row. For example, with type 0, row 0 gets sort_tv text, the other rows get
			// sort_tv_show, and every row has a white background.
			if(flag==1){
				layout.setBackgroundResource(R.color.white);
			}
			contentTv.setText(list.get(position).getName());
			return convertView;
		}
		
	}
}
