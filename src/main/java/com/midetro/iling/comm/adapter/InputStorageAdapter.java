/*
 * Lists stock-in items with fixed name, code, spec and unit text and three editable fields for
 * price, location and count. Each editable field carries its row position as a tag, plus a
 * TextWatcher that writes every change back into the matching bean, so dataList holds what the
 * fields show. The watch helper keeps one adapter-made watcher per field across recycled rows. The
 * type field decides whether location can be edited, and delete and row taps are passed to
 * optional listeners with the row position.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.view.CLEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputStorageAdapter extends BaseAdapter {
	Context context;
	/**
	 * Public, and kept by reference from setData, so the watchers edit the caller's beans in
	 * place.
	 */
	public List<AuditListBean> dataList;
	private onItemClicked mClickedListener;
	private onItemDeleteClicked mItemDeleteClicked;
	/** 0 正常显示;1 库位可修改;2 库位不可修改 **/
	private int type;

	/**
	 * Maps each edit field instance to the watcher last attached to it, so a recycled field can
	 * drop its old one; entries stay for as long as the adapter lives.
	 */
	private final Map<CLEditText, TextWatcher> watchers = new HashMap<CLEditText, TextWatcher>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public onItemDeleteClicked getmItemDeleteClicked() {
		return mItemDeleteClicked;
	}

	public void setmItemDeleteClicked(onItemDeleteClicked mItemDeleteClicked) {
		this.mItemDeleteClicked = mItemDeleteClicked;
	}

	public onItemClicked getmClickedListener() {
		return mClickedListener;
	}

	public void setmClickedListener(onItemClicked mClickedListener) {
		this.mClickedListener = mClickedListener;
	}

	public InputStorageAdapter(Context context) {
		super();
		this.context = context;
		this.dataList = new ArrayList<AuditListBean>();
	}

	public void setData(List<AuditListBean> data) {
		// A null list is allowed; getCount then returns 0.
		this.dataList = data;
	}

	@Override
	public int getCount() {
		return (null != dataList) ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for positions past the end of the list.
		return (dataList == null || dataList.size() <= position) ? null
				: dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder on every call; it only groups the three fields so the anonymous watchers
		// can reach them.
		final ViewHolders holders = new ViewHolders();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_inputstorage, null);
		}
		AuditListBean mSalesProductInfo = dataList.get(position);
		LinearLayout layoutAll = ViewHolder.get(convertView, R.id.ll_item_info);

		Button mBtnRight = ViewHolder.get(convertView, R.id.btn_close);
		holders.txt_Price = ViewHolder.get(convertView, R.id.et_price_01);
		holders.txt_Location = ViewHolder
				.get(convertView, R.id.et_location_01);
		holders.txe_Nums = ViewHolder.get(convertView, R.id.et_count_01);
		// Listeners are reset on each bind so they report this row's position; when no listener is
		// set, the tap does nothing.
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemDeleteClicked != null) {
					mItemDeleteClicked.onItemDeleteClicked(position);
				}
			}
		});

		layoutAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);
				}
			}
		});

		TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);
		txt_name.setText(mSalesProductInfo.getName());

		TextView txt_Code = ViewHolder.get(convertView, R.id.txt_number);
		txt_Code.setText(mSalesProductInfo.getItemCode());

		TextView txt_guig = ViewHolder.get(convertView, R.id.txt_spec);
		txt_guig.setText(mSalesProductInfo.getDes1());

		TextView txt_Unit = ViewHolder.get(convertView, R.id.txt_unit);
		txt_Unit.setText(mSalesProductInfo.getDwdh());

		// The tag is set before setText, so the watcher that setText fires looks up this row
		// rather than the one the recycled view showed before.
		holders.txt_Price.setTag(position);
		watch(holders.txt_Price, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int position = (Integer) holders.txt_Price.getTag();
				AuditListBean info = dataList.get(position);
				info.setPrice(holders.txt_Price.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (!TextUtils.isEmpty(mSalesProductInfo.getPrice())) {
			holders.txt_Price.setText(mSalesProductInfo.getPrice());

		} else {
			// setText fires the watcher, so a bean whose price is null or empty ends up with price
			// "0".
			holders.txt_Price.setText("0");
		}

		holders.txt_Location.setTag(position);
		watch(holders.txt_Location, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int position = (Integer) holders.txt_Location.getTag();
				AuditListBean info = dataList.get(position);
				info.setLocation(holders.txt_Location.getText().toString()
						.trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Type 1 enables the location field with a 请输入 hint, and type 2 disables it and clears the
		// hint. Type 0 or any other value changes neither, so the field keeps its layout state or
		// whatever a previous bind set.
		switch (type) {
		case 1:
			holders.txt_Location.setEnabled(true);
			holders.txt_Location.setHint("请输入");
			break;
		case 2:
			holders.txt_Location.setEnabled(false);
			holders.txt_Location.setHint("");
			break;
		}

		if (!TextUtils.isEmpty(mSalesProductInfo.getLocation())) {
			holders.txt_Location.setText(mSalesProductInfo.getLocation());
		} else {
			// Through the watcher this also sets the bean's location to "", so a null location
			// becomes an empty string.
			holders.txt_Location.setText("");
		}

		holders.txe_Nums.setTag(position);
		watch(holders.txe_Nums, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int position = (Integer) holders.txe_Nums.getTag();
				AuditListBean info = dataList.get(position);
				info.setCount(holders.txe_Nums.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Count works the same way as price, except that an empty count stays empty instead of
		// becoming "0".
		if (!TextUtils.isEmpty(mSalesProductInfo.getCount())) {
			holders.txe_Nums.setText(mSalesProductInfo.getCount());
		} else {
			holders.txe_Nums.setText("");
		}

		return convertView;
	}

	/**
	 * Replaces the watcher an earlier bind left on a reused field. The new one is added before
	 * setText, so it alone writes the shown value back into the bean.
	 */
	private void watch(CLEditText editText, TextWatcher watcher) {
		TextWatcher old = watchers.put(editText, watcher);
		if (old != null) {
			editText.removeTextChangedListener(old);
		}
		editText.addTextChangedListener(watcher);
	}

	/**
	 * Lives only for one getView call; it is not stored on the row view.
	 */
	private class ViewHolders { // 自定一个ViewHolder方便子项的值的获取
		private CLEditText txe_Nums, txt_Price, txt_Location;
	}

	/**
	 * Both callbacks receive the adapter position, which is an index into dataList.
	 */
	public interface onItemClicked {
		void onItemClicked(int position);
	}

	public interface onItemDeleteClicked {
		void onItemDeleteClicked(int position);
	}

}
