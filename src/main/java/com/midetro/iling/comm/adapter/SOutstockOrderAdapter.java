/*
 * Binds the lines of a stock-out order to rows of adapter_s_outstock_orders and, in edit mode,
 * writes what the user types back into the SOutstockOrderInfo objects in data. The flag picks the
 * mode: 1 shows location and quantity as text, and 2 enables edit texts for them. Each bind first
 * fills the three edit texts, then detaches the TextWatchers an earlier bind attached to those
 * same views, then attaches new ones; the watchers map records which watcher each field currently
 * has. Row taps and delete taps are reported by position through two callback interfaces.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SOutstockOrderInfo;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.view.CLEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出库订单适配器
 */
public class SOutstockOrderAdapter extends BaseAdapter {
	Context context;
	public List<SOutstockOrderInfo> data;

	private onItemClicked mClickedListener;

	/**
	 * Holds at most one watcher per edit-text view, the one watch last attached, so removeWatcher
	 * can detach exactly that watcher when the view is bound again.
	 */
	private final Map<CLEditText, TextWatcher> watchers = new HashMap<CLEditText, TextWatcher>();

	public onItemClicked getmClickedListener() {
		return mClickedListener;
	}

	public void setmClickedListener(onItemClicked mClickedListener) {
		this.mClickedListener = mClickedListener;
	}

	public onDeteleClicked getmDeteleClicked() {
		return mDeteleClicked;
	}

	public void setmDeteleClicked(onDeteleClicked mDeteleClicked) {
		this.mDeteleClicked = mDeteleClicked;
	}

	private onDeteleClicked mDeteleClicked;
	/**
	 * 1: read-only display, 2: editable location and quantity
	 */
	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public SOutstockOrderAdapter(Context context) {
		this.context = context;
		data = new ArrayList<SOutstockOrderInfo>();
	}

	/**
	 * Held by reference: the watchers write edits into these same objects, so the caller reads
	 * entered values from its own list.
	 */
	public void setData(List<SOutstockOrderInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null && data.size() > position) ? data.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is created on each bind. The watchers created below capture it, while its
		// fields point at the reused edit texts of this row view.
		final ViewHolders holders = new ViewHolders();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_s_outstock_orders, null);
		}

		// Position must be a valid index into data; unlike getItem, there is no range guard here.
		SOutstockOrderInfo mSOutstockOrderInfo = data.get(position);
		// Each bind copies getSonbr into setSoNbr and getItemcode into setItemCode, so the code
		// shown below through getItemCode always comes from getItemcode.
		data.get(position).setSoNbr(data.get(position).getSonbr());
		data.get(position).setItemCode(data.get(position).getItemcode());

		LinearLayout layoutAll = ViewHolder.get(convertView,
				R.id.layout_all_s_out);
		TextView txt_name = ViewHolder
				.get(convertView, R.id.tv_show_name_s_out);
		txt_name.setText("名称:" + data.get(position).getName());

		TextView txt_Code = ViewHolder.get(convertView, R.id.tv_item_s_out_1);
		txt_Code.setText("编号:" + data.get(position).getItemCode());

		TextView txt_guig = ViewHolder.get(convertView, R.id.tv_item_s_out_2);
		txt_guig.setText("规格:" + data.get(position).getDes1());

		TextView txt_Unit = ViewHolder.get(convertView, R.id.tv_item_s_out_3);
		txt_Unit.setText("单位:" + data.get(position).getDw());

		TextView view = ViewHolder.get(convertView, R.id.tv_item_s_out_4);
		TextView mTv02 = ViewHolder.get(convertView, R.id.tv_item_s_out_5);
		TextView mTv03 = ViewHolder.get(convertView, R.id.tv_item_s_out_6);
		holders.mEt01 = ViewHolder.get(convertView, R.id.et_item_s_out_4);
		// Tags are set before the setText calls below because the watchers of an earlier bind
		// still fire on setText and find their row by this tag; that copies an untouched row's
		// shown quantity into goodsCount, which submit reads. They are removed after it.
		holders.mEt01.setTag(position);
		Button mBtnRight = ViewHolder.get(convertView, R.id.btn_delete_s_out);
		mBtnRight.setVisibility(View.VISIBLE);
		holders.mEt02 = ViewHolder.get(convertView, R.id.et_item_s_out_5);
		holders.mEt02.setTag(position);
		holders.mEt03 = ViewHolder.get(convertView, R.id.et_item_s_out_6);
		holders.mEt03.setTag(position);
		
		// A null price or location clears the field instead of leaving a recycled row's text in
		// it.
		if (mSOutstockOrderInfo.getPrice() != null) {
			holders.mEt01.setText(mSOutstockOrderInfo.getPrice());
		} else {
			holders.mEt01.setText("");
		}
		if (mSOutstockOrderInfo.getLocation() != null) {
			holders.mEt02.setText(mSOutstockOrderInfo.getLocation());
		} else {
			holders.mEt02.setText("");
		}

		// strQty stays empty until the quantity watcher first fires. Example: qty "5" shows 5;
		// after the user types 3, strQty is "5" and goodsCount is "3", so the next bind shows 3.
		// If the user clears the field, it shows blank.
		if (TextUtils.isEmpty(mSOutstockOrderInfo.getStrQty())) {
			holders.mEt03.setText(mSOutstockOrderInfo.getQty());
		} else {
			if (!TextUtils.isEmpty(mSOutstockOrderInfo.getGoodsCount())) {
				holders.mEt03.setText(mSOutstockOrderInfo.getGoodsCount());
			} else {
				holders.mEt03.setText("");
			}
		}
		removeWatcher(holders.mEt01);
		removeWatcher(holders.mEt02);
		removeWatcher(holders.mEt03);


		// Any flag other than 1 or 2 leaves enabled and visibility states as the layout or an
		// earlier bind set them.
		switch (flag) {
		// Read-only mode: all three edit texts are disabled and location and quantity move into
		// the labels; the price field's visibility is not changed.
		case 1:
			holders.mEt01.setEnabled(false);
			holders.mEt02.setEnabled(false);
			holders.mEt03.setEnabled(false);
			mTv02.setText("货架位:" + mSOutstockOrderInfo.getLocation());
			mTv03.setText("出库数量:" + mSOutstockOrderInfo.getQty());
			holders.mEt02.setVisibility(View.GONE);
			holders.mEt03.setVisibility(View.GONE);

			break;
		// Editable mode: the price stays disabled while location and quantity accept input, and
		// the labels show only their captions.
		case 2:
			holders.mEt01.setEnabled(false);
			holders.mEt02.setEnabled(true);
			holders.mEt03.setEnabled(true);

			mTv02.setText("货架位:");
			mTv03.setText("出库数量:");
			holders.mEt02.setVisibility(View.VISIBLE);
			holders.mEt03.setVisibility(View.VISIBLE);
			mBtnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDeteleClicked != null) {
						mDeteleClicked.onDeteleClicked(position);
					}

				}
			});

			break;

		default:
			break;
		}

		// Each watcher fires on every text change and stores the trimmed text, so the model is
		// updated keystroke by keystroke.
		watch(holders.mEt01, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int position = (Integer) holders.mEt01.getTag();
				SOutstockOrderInfo info = data.get(position);
				info.setPrice(holders.mEt01.getText().toString().trim());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		watch(holders.mEt02, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int position = (Integer) holders.mEt02.getTag();
				SOutstockOrderInfo info = data.get(position);
				info.setLocation(holders.mEt02.getText().toString().trim());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		watch(holders.mEt03, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int postion = (Integer) holders.mEt03.getTag();
				SOutstockOrderInfo info = data.get(postion);
				// Copying qty into strQty marks the line as edited, which makes later binds show
				// goodsCount. If qty is empty, the mark stays empty and qty is shown again.
				info.setStrQty(data.get(postion).getQty());
				info.setGoodsCount(holders.mEt03.getText().toString().trim());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Set on every bind so a recycled row reports the position it now shows.
		layoutAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);
				}
			}
		});

		// Set after the switch, this replaces any listener from case 2, so the delete button, made
		// visible above, reports this row in every flag mode.
		mBtnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDeteleClicked != null) {
					mDeteleClicked.onDeteleClicked(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Called only after removeWatcher for the same view, so no field carries two tracked watchers.
	 */
	private void watch(CLEditText editText, TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
		watchers.put(editText, watcher);
	}

	/**
	 * A view bound for the first time has no entry in the map, so nothing is removed.
	 */
	private void removeWatcher(CLEditText editText) {
		TextWatcher old = watchers.remove(editText);
		if (old != null) {
			editText.removeTextChangedListener(old);
		}
	}

	private void showSoftInput(EditText editText) {
		editText.requestFocus();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
		inputMethodManager.showSoftInputFromInputMethod(
				editText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
	}

	private class ViewHolders {
		private CLEditText mEt01, mEt02, mEt03;
		private TextView mEt04;
	}

	public interface onItemClicked {
		void onItemClicked(int position);
	}

	public interface onDeteleClicked {
		void onDeteleClicked(int position);
	}

}
