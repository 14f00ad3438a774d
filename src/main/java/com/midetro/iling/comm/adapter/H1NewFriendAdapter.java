/*
 * Binds a list of user records to rows of a friend-request list, plus one trailing row that shows
 * how many records there are. getView picks the row kind by position: every position but the last
 * fills avatar, name, company and nickname, and sets the two action labels from the record's add
 * mode and add status; the last shows only the total. The action labels also act as state, because
 * the click handlers read the label text back to choose which command to send. Clicks go to the
 * hosting H1NewFriendListActivity with the row position, a command code and the shown name. A
 * private helper can also read the device's phone contacts into a separate list of maps.
 */
package com.midetro.iling.comm.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.H1NewFriendListActivity;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 新的朋友_listview适配器
 * 
 */
public class H1NewFriendAdapter extends BaseAdapter {
	/**
	 * Must be an H1NewFriendListActivity: the click handlers cast it to that type to send
	 * requests, so any other Context throws ClassCastException on a tap.
	 */
	private Context context;
	private LinkedList<UserBean> mList; // 数据源

	/**
	 * Scratch holder for the masked username; it is written and read within a single getView call.
	 */
	private String username;
	
	/**
	 * Command code of the latest tap: 0 for 同意, 1 for 添加, 2 for 拒绝. All rows share this one field,
	 * which is set just before each request.
	 */
	private int command;
	
	// 联系人属性集合对象
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * Filled only by getPhoneContacts, with one map per phone row keyed "phoneNumber" and
	 * "contactName".
	 */
	private LinkedList<HashMap<String, Object>> nativeConList;	

	public LinkedList<UserBean> getmList() {
		return mList;
	}

	/**
	 * Keeps the given list itself rather than a copy; a null list makes getCount return 0, so not
	 * even the total row is shown.
	 */
	public void setmList(LinkedList<UserBean> mList) {
		this.mList = mList;
	}

	public H1NewFriendAdapter(Context context) {
		this.context = context;
		this.mList = new LinkedList<UserBean>();
		this.nativeConList = new LinkedList<HashMap<String, Object>>();
	}

	@Override
	public int getCount() {
		// Example: three records give a count of 4, where positions 0 to 2 are user rows and
		// position 3 is the total row; an empty list still gives one row reading 共0名新的朋友.
		return (mList != null) ? mList.size() + 1 : 0; // 多加一行，用于在最后一行显示新朋友总数
	}

	@Override
	public Object getItem(int arg0) {
		// Every row returns no item and id 0, so callers work with positions into mList instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the visibility, text and colors of the row it last showed; only
		// what the branches below set is overwritten.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_new_friend, null);
		}

		RelativeLayout topLayout = (RelativeLayout) convertView
				.findViewById(R.id.newfriend_item_layout_top);
		LinearLayout bottomLayout = (LinearLayout) convertView
				.findViewById(R.id.newfriend_item_layout_bottom);
		final TextView tvname = (TextView) convertView
				.findViewById(R.id.newfriend_item_tv_name);// 姓名
		TextView tvcompany = (TextView) convertView
				.findViewById(R.id.newfriend_item_tv_company);// 公司
		TextView tvname2 = (TextView) convertView
				.findViewById(R.id.newfriend_item_name2);// 姓名2
		ImageView imghead = (ImageView) convertView
				.findViewById(R.id.newfriend_item_img_head);// 头像
		final TextView tvclick = (TextView) convertView
				.findViewById(R.id.newfriend_item_tv_click);//同意、已同意、等待验证、添加、已添加
		TextView tvcount = (TextView) convertView
				.findViewById(R.id.newfriend_item_tv_count);//共n名新的朋友
		final TextView tvclick2 = (TextView) convertView
				.findViewById(R.id.newfriend_item_tv_click2);//拒绝，已拒绝，被拒绝
		TextView tvtag = (TextView) convertView
				.findViewById(R.id.newfriend_item_tag_name2);//昵称：
		
		if (position != getCount() - 1) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			
			// A null or empty sex falls back to the male placeholder, as does 男; any other value
			// uses the female one. The placeholder goes to BitmapAsset together with the logo
			// path.
			if (mList.get(position).getSex() != null
					&& !mList.get(position).getSex()
							.equals("")) {
				if (mList.get(position).getSex().equals("男")) {
					BitmapAsset.displayImg(context, imghead,
							mList.get(position).getLogoPath(),
							R.drawable.profile_man);
				} else {
					BitmapAsset.displayImg(context, imghead,
							mList.get(position).getLogoPath(),
							R.drawable.profile_woman);
				}
			}else{
				BitmapAsset.displayImg(context, imghead,
						mList.get(position).getLogoPath(),
						R.drawable.profile_man);
			}
			
			tvname.setText(mList.get(position).getName());
			tvcompany.setText(mList.get(position).getCorpName());
			tvname2.setText(mList.get(position).getName());
			tvtag.setText("昵称：");
			// The nickname overwrites the name written just before, so the second name field ends
			// up showing the nickname after the 昵称： tag.
			tvname2.setText(mList.get(position).getNickname());
			
			// The title shows the first non-empty of name, nickname and masked username; name and
			// nickname must not be null here, since equals is called on them.
			if (!mList.get(position).getName().equals("")) {//姓名不为空
				tvname.setText(mList.get(position).getName());
			} else if (!mList.get(position).getNickname().equals("")) {//昵称不为空
				tvname.setText(mList.get(position).getNickname());
			} else {
				// Keeps the first 3 and the last characters from index 7 on, so "abcdefghij"
				// becomes "abc****hij". A shorter username keeps whatever of those parts it has.
				username = mList.get(position).getUsername();
				username = CommonTools.maskMiddle(username);
				tvname.setText(username);
			}
			
			// Modes 1 and 2 map statuses 0 to 3 to different labels; any other mode or status
			// leaves the buttons as the recycled row had them.
			if (mList.get(position).getAddMode().equals("1")) {
				if (mList.get(position).getAddStatus().equals("0")) {//未添加
					tvclick.setVisibility(View.VISIBLE);
					tvclick2.setVisibility(View.GONE);
					tvclick.setTextColor(context.getResources().getColor(R.color.darkorange));
					tvclick.setText("添加");
					tvclick2.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
					tvclick2.setText("拒绝");
				} else if(mList.get(position).getAddStatus().equals("1")){
					tvclick.setVisibility(View.VISIBLE);
					tvclick2.setVisibility(View.GONE);
					tvclick.setTextColor(context.getResources().getColor(R.color.txt_black_bottom_bar));
					tvclick.setText("已同意");
					tvclick2.setText("拒绝");
				}else if(mList.get(position).getAddStatus().equals("2")){
					// Status 2 in mode 1 is the only case that shows both buttons, so the user can
					// accept or refuse.
					tvclick.setVisibility(View.VISIBLE);
					tvclick2.setVisibility(View.VISIBLE);
					tvclick.setTextColor(context.getResources().getColor(R.color.txt_black_bottom_bar));
					tvclick2.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
					tvclick.setText("同意");
					tvclick2.setText("拒绝");
				}else if(mList.get(position).getAddStatus().equals("3")){
					tvclick.setVisibility(View.GONE);
					tvclick2.setVisibility(View.VISIBLE);
					tvclick.setTextColor(context.getResources().getColor(R.color.txt_black_bottom_bar));
					tvclick.setText("同意");
					tvclick2.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
					tvclick2.setText("已拒绝");
				}
			}else if (mList.get(position).getAddMode().equals("2")) {
				if (mList.get(position).getAddStatus().equals("0")) {// 未添加
					tvclick.setVisibility(View.VISIBLE);
					tvclick2.setVisibility(View.GONE);
					tvclick.setTextColor(context.getResources().getColor(R.color.darkorange));
					tvclick.setText("添加");
					tvclick2.setText("拒绝");
				} 
				else if (mList.get(position).getAddStatus().equals("1")) {
					tvclick.setVisibility(View.VISIBLE);
					tvclick2.setVisibility(View.GONE);
					tvclick.setTextColor(R.color.txt_black_bottom_bar);
					tvclick.setTextColor(context.getResources().getColor(R.color.darkorange));
					tvclick.setText("已添加");
					tvclick2.setText("拒绝");
				}else if (mList.get(position).getAddStatus().equals("2")) {
					tvclick.setVisibility(View.VISIBLE);
					tvclick2.setVisibility(View.GONE);
					tvclick.setTextColor(context.getResources().getColor(R.color.txt_black_bottom_bar_normal));
					tvclick.setText("等待验证");
					tvclick2.setText("拒绝");
				}else if (mList.get(position).getAddStatus().equals("3")) {
					tvclick.setVisibility(View.GONE);
					tvclick2.setVisibility(View.VISIBLE);
					tvclick2.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
					tvclick.setText("同意");
					tvclick2.setText("被拒绝");
				}
			}
		}else{
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			// getCount() - 1 is the number of records, so the total does not count this row
			// itself.
			tvcount.setText("共" + (getCount() - 1) + "名新的朋友");
		}
		
		// Listeners are set on every bind so they capture this row's position; the label text at
		// tap time selects the command, so labels such as 已同意 or 等待验证 send nothing.
		tvclick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvclick.getText().toString().equals("同意")){
					// The title is passed as shown, so for a row with neither name nor nickname
					// the activity receives the masked username.
					command = 0;
					((H1NewFriendListActivity) context).sendH1NewFriendListRequest(position, command, tvname.getText().toString());
				}else if(tvclick.getText().toString().equals("添加")){
					command = 1;
					((H1NewFriendListActivity) context).sendH1NewFriendListRequest(position, command, tvname.getText().toString());
				}
			}
		});
		
		// The second button sends command 2 only while its label reads "拒绝".
		tvclick2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tvclick2.getText().toString().equals("拒绝")){
					command = 2;
					((H1NewFriendListActivity) context).sendH1NewFriendListRequest(position, command, tvname.getText().toString());
				}
			}
		});
		return convertView;
	}
	
	
	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		// Queries the phone-number table, so a contact with two numbers yields two maps. Entries
		// are appended without clearing the list, so a second call adds them again.
		ContentResolver resolver = context.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);

		// A null cursor leaves the list unchanged.
		if (phoneCursor != null) {
			// moveToNext starts before the first row, so every row is read, including the first;
			// an empty cursor adds nothing.
			while (phoneCursor.moveToNext()) {

				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				
				//装入循环实体
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("phoneNumber", phoneNumber);
				map.put("contactName", contactName);

				nativeConList.add(map);
				if (TextUtils.isEmpty(phoneNumber)) {}
			}

			phoneCursor.close();
		}
	}
}
