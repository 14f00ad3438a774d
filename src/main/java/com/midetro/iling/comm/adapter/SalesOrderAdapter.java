/*
 * Shows the editable product lines of a sales order, one row for each SalesProductInfo in
 * dataList. Each row has the product's name, code, spec and unit, an editable price and quantity,
 * a computed amount, and ship and arrival dates. Text watchers write edits straight back into the
 * bean, so dataList holds what the user typed, and the amount is recomputed as quantity times
 * price on each change. Tapping a date field opens a picker, which writes the chosen day into the
 * bean and then checks that the ship date is not after the arrival date. flag switches rows
 * between an editable mode and a read-only mode, and row taps and delete taps are passed by
 * position to the registered callbacks.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SalesProductInfo;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.DataSqlUtils;
import com.midetro.iling.comm.view.CLEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SalesOrderAdapter extends BaseAdapter {
	Context context;
	public List<SalesProductInfo> dataList;
	private onItemClicked mClickedListener;
	private onItemDeleteClicked mItemDeleteClicked;
	/**
	 * Only 1 and 2 change the row; any other value leaves editability and visibility as the
	 * recycled view last had them.
	 */
	private int flag;  //标识，如果是1 显示右侧选项，如果是2 不显示右侧选项

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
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

	public SalesOrderAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is held by reference, not copied, so edits made in the rows change the caller's own
	 * beans.
	 */
	public void setData(List<SalesProductInfo> data) {
		dataList = data;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (dataList != null && dataList.size() > position) {
			o = dataList.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder per call keeps this row's views reachable from the watchers and date
		// listeners created below.
		final ViewHolders holders = new ViewHolders();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sales_orders, null);
		}
		
		TextView  mTvTextView = ViewHolder.get(convertView, R.id.tv_line_item);
		 if (dataList!=null&&dataList.size()!=0) {
			 // Only the first row shows the tv_line_item view, so it appears once, at the top of
			 // the list.
			 if (position==0) {
				 mTvTextView.setVisibility(View.VISIBLE);
			} else {
				 mTvTextView.setVisibility(View.GONE);
			}
		}else {
			mTvTextView.setVisibility(View.GONE);
		}
		 
		DataSqlUtils.getInstance();

		 
		 final SalesProductInfo mSalesProductInfo = dataList.get(position);
		 
		 LinearLayout  layoutAll = ViewHolder.get(convertView, R.id.layout_all);
		 LinearLayout  layout3   = ViewHolder.get(convertView, R.id.layout_item_3);
		 LinearLayout  layout4   = ViewHolder.get(convertView, R.id.layout_item_4);

		 Button mBtnRight        = ViewHolder.get(convertView, R.id.btn_delete_o);
		 holders.txt_Price       = ViewHolder.get(convertView, R.id.et_item_s_out_4);
		 holders.txt_Num         = ViewHolder.get(convertView, R.id.tv_item_order_5);
		 holders.txt_Monney      = ViewHolder.get(convertView, R.id.tv_item_order_6);
		 
		 // Mode 1 allows price entry and shows the extra layouts and the delete button, while mode
		 // 2 disables price entry and hides them. The amount field stays disabled in both modes
		 // because it is computed.
		 switch (flag) {
		case 1:
				holders.txt_Price.setEnabled(true);
				holders.txt_Monney.setEnabled(false);
	    		layout3.setVisibility(View.VISIBLE);
				layout4.setVisibility(View.VISIBLE);
				mBtnRight.setVisibility(View.VISIBLE);
				
			break;
		case 2:
				 holders.txt_Price.setEnabled(false);
				 holders.txt_Monney.setEnabled(false);
				 mBtnRight.setVisibility(View.GONE);
				 layout3.setVisibility(View.GONE);
				 layout4.setVisibility(View.GONE);

			break;

		default:
			break;
		}
		 
		 // Listeners are set again on every bind, so the position they capture matches the row
		 // this view now shows.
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
		
         //名字
		 TextView  txt_name     = ViewHolder.get(convertView, R.id.tv_show_name);
		 txt_name.setText("名称:" + mSalesProductInfo.getName());
         
         //编号
		 TextView  txt_Code     = ViewHolder.get(convertView, R.id.tv_item_order_1);
		 txt_Code.setText("编号:" + mSalesProductInfo.getItemCode());
		 
         //规格
		
		 TextView  txt_guig     = ViewHolder.get(convertView, R.id.tv_item_order_2);
		 txt_guig.setText("规格:" + mSalesProductInfo.getDes1());
		 
         //单位
		 TextView  txt_Unit     = ViewHolder.get(convertView, R.id.tv_item_order_3);
		 txt_Unit.setText("单位:" + mSalesProductInfo.getDwdh());
 
		//价格
        holders.txt_Price.setTag(position);
        
		// The previous watcher is kept in a tag on the field, keyed by the field's own id. Views
		// are recycled, so it must be removed before the new one is added; otherwise typing in one
		// row would also write into every row this view showed before. The plain tag holds the
		// current position.
		TextWatcher oldPriceWatcher = (TextWatcher) holders.txt_Price.getTag(R.id.et_item_s_out_4);
		if (oldPriceWatcher != null) {
			holders.txt_Price.removeTextChangedListener(oldPriceWatcher);
		}
		TextWatcher priceWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The row is read from the tag rather than from the captured position, so the bean
				// that gets updated is the one the view currently shows.
				int position1 = (Integer) holders.txt_Price.getTag();
				SalesProductInfo  info = dataList.get(position1);
				info.setXsPrice(holders.txt_Price.getText().toString().trim());
				
				if (!TextUtils.isEmpty(holders.txt_Num.getText().toString())) {
					double num =0;
					if (!TextUtils.isEmpty(holders.txt_Price.getText().toString())) {
						num = CommonTools.parseOrZero(holders.txt_Num.getText().toString());
					}
					double price = 0;
					if (!TextUtils.isEmpty(holders.txt_Price.getText().toString())) {
						price = CommonTools.parseOrZero(holders.txt_Price.getText().toString());
					}
					
					// The amount is quantity times price, formatted to two decimals. For example,
					// quantity "3" and price "2.5" give 7.5, which is stored and shown as "7.50".
					info.setTaxMoney(String.valueOf(String.format("%.2f",num*price)));
					holders.txt_Monney.setText(info.getTaxMoney());
				}else {
					// With no quantity entered, the amount is set to the bean's sales price.
					info.setTaxMoney(dataList.get(position).getXsPrice());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// The watcher is attached before setText, so filling in the stored price also runs it,
		// which writes the trimmed price back and recomputes the amount.
		holders.txt_Price.addTextChangedListener(priceWatcher);
		holders.txt_Price.setTag(R.id.et_item_s_out_4, priceWatcher);
		// An empty price clears the field, so a recycled view does not show another row's price.
		if (!TextUtils.isEmpty(mSalesProductInfo.getXsPrice())) {
			holders.txt_Price.setText(mSalesProductInfo.getXsPrice());
		}else {
			holders.txt_Price.setText("");
		}
		
		//数量
        holders.txt_Num.setTag(position);
        
		// Same recycled-view handling as for the price field, keyed by the quantity field's id.
		TextWatcher oldNumWatcher = (TextWatcher) holders.txt_Num.getTag(R.id.tv_item_order_5);
		if (oldNumWatcher != null) {
			holders.txt_Num.removeTextChangedListener(oldNumWatcher);
		}
		TextWatcher numWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int position2 = (Integer) holders.txt_Num.getTag();
				SalesProductInfo  info = dataList.get(position2);
				info.setQty(holders.txt_Num.getText().toString().trim());
				if (!TextUtils.isEmpty(holders.txt_Num.getText().toString())) {
					double num =0;
					if (!TextUtils.isEmpty(holders.txt_Price.getText().toString())) {
						num = CommonTools.parseOrZero(holders.txt_Num.getText().toString());
					}
					double price = 0;
					if (!TextUtils.isEmpty(holders.txt_Price.getText().toString())) {
						price = CommonTools.parseOrZero(holders.txt_Price.getText().toString());
					}
					
					// Uses the same two-decimal product as the price watcher, so editing either
					// field yields the same amount.
					info.setTaxMoney (String.valueOf(String.format("%.2f",num*price)));
					holders.txt_Monney.setText(mSalesProductInfo.getTaxMoney());
				}else {
					info.setTaxMoney(dataList.get(position).getXsPrice());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		holders.txt_Num.addTextChangedListener(numWatcher);
		holders.txt_Num.setTag(R.id.tv_item_order_5, numWatcher);
		// This setText runs the quantity watcher, which recomputes the amount from the stored
		// quantity and the price bound above, so the price must be bound first.
		if (!TextUtils.isEmpty(mSalesProductInfo.getQty())) {
			holders.txt_Num.setText(mSalesProductInfo.getQty());
		}else {
			holders.txt_Num.setText("");
		}
		
		// The amount is bound last, from the bean, so the shown value matches what the watchers
		// stored.
		if (!TextUtils.isEmpty(mSalesProductInfo.getTaxMoney())) {
			holders.txt_Monney.setText(mSalesProductInfo.getTaxMoney());
		}else {
			holders.txt_Monney.setText("");
		}
		
		//出货日期
		holders.txt_date1 = ViewHolder.get(convertView, R.id.tv_item_order_7);
        holders.txt_date1.setTag(position);
		holders.txt_date1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectStartDate(holders.txt_date1,1,position);
					}
				});

        //到货日期
		holders.txt_date2 = ViewHolder.get(convertView, R.id.tv_item_order_8);
        holders.txt_date2.setTag(position);

		holders.txt_date2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectStartDate(holders.txt_date2,2,position);
			}
		});
		// Today's date in yyyy-MM-dd form is the default for both dates. When a row has no date
		// yet, today's date is also written into its bean, so every bound bean ends up with a send
		// date and a receive date.
		Date         date          = new Date();  
		SimpleDateFormat format      = new SimpleDateFormat("yyyy-MM-dd");  
		String       time       = format.format(date);  
		if (!TextUtils.isEmpty(mSalesProductInfo.getReceiveDate())) {
			holders.txt_date2.setText("到货日期:" + mSalesProductInfo.getReceiveDate());
		}else {
			 holders.txt_date2.setText("到货日期:" + time);
			 mSalesProductInfo.setReceiveDate(time + "");
		}
		
		if (!TextUtils.isEmpty(mSalesProductInfo.getSendDate())) {
			holders.txt_date1.setText("出货日期:" + mSalesProductInfo.getSendDate());
		}else {
			 holders.txt_date1.setText("出货日期:" + time);
			 mSalesProductInfo.setSendDate(time + "");

		}
		
		return convertView;
	}

	/**
	 * Receives the position of a tapped row.
	 */
	public interface onItemClicked {
		void onItemClicked(int position);
	}

	private class ViewHolders {
		private TextView txt_date1;
		private TextView txt_date2;
		private CLEditText  txt_Price;
		private CLEditText  txt_Num;
		private CLEditText	txt_Monney;
	}
	/**
	 * Opens a date picker that starts at today. Once a day is chosen, it is written onto tv and
	 * into the row's bean, with type 1 setting the send date and type 2 the receive date, and then
	 * the two dates are compared.
	 */
	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	private void selectStartDate(final TextView tv , final int type,final int po) {
		 Calendar         c               = Calendar.getInstance();
		   DatePickerDialog cddPickerDialog = new DatePickerDialog(context,R.style.TimeTranslucent_NoTitle,
		      new DatePickerDialog.OnDateSetListener() {  
		       @Override
		       public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		        // DatePicker months are zero-based, so one is added. Months and days below 10 get
		        // a leading zero: month index 2 and day 5 become "03" and "05", which matches the
		        // yyyy-MM-dd pattern that DateCompare parses.
		        monthOfYear++;
		  
		        String month = monthOfYear + "";
		  
		        String day = dayOfMonth + "";
		  
		  
		        if (monthOfYear < 10) {
		         month = "0" + monthOfYear;
		        }
		  
		        if (dayOfMonth < 10) {
		         day = "0" + dayOfMonth;
		        }
		        
		        String time = year + "-" + month + "-" + day;
		        
		        // The bean is looked up by the position captured when the row was bound.
		        SalesProductInfo  mProductInfo = dataList.get(po);
		        
		        switch (type) {
		        case 1:
		        	tv.setText("出货日期:" + time);
					 mProductInfo.setSendDate(time);
			        
			         // A missing or unparsable date throws here. It is caught and printed, and the
			         // chosen date stays set on the bean.
			         try {
			        	 DateCompare(mProductInfo.getSendDate().toString(), mProductInfo.getReceiveDate().toString(), type);

						} catch (Exception e) {
							e.printStackTrace();
						}
			        
		        	break;
		        case 2:
		        	   tv.setText("到货日期:" + time);

					 mProductInfo.setReceiveDate(time);
			        
			         try {
			        	 DateCompare(mProductInfo.getSendDate().toString(), mProductInfo.getReceiveDate().toString(), type);

						} catch (Exception e) {
							e.printStackTrace();
						}
			        
		        	break;
		        }
		  
		        }

		      }
		      , // 设置初始日期
		      c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		     
		    cddPickerDialog.show();
		  }

	 /**
	  * Parses both strings as yyyy-MM-dd and shows a toast when s1, the send date, is later than
	  * s2, the receive date. type only picks the wording, equal dates pass silently, and parse
	  * failures are thrown to the caller.
	  */
	 public void DateCompare(String s1, String s2, int type) throws Exception {
	    SimpleDateFormat  sdf     = new SimpleDateFormat("yyyy-MM-dd");
	
	    Date              d1      = sdf.parse(s1);
	
	    Date              d2      = sdf.parse(s2);
	

	    switch (type) {

	     case 1: // 当你选择的是出货时间

	      if (d1.getTime() - d2.getTime() > 0.0) {

	       Toast.makeText(context,"出货时间应早于到货时间", Toast.LENGTH_SHORT).show();
	      }
	     	break;
	     case 2:
	    	 if(d1.getTime() - d2.getTime() > 0.0){
	    		 Toast.makeText(context,"到货时间应晚于出货时间", Toast.LENGTH_SHORT).show();

	    	 }
	    	 break;
		default:
			break;
	     }
	   }

	/**
	 * Receives the position whose delete button was tapped; removing the item and refreshing the
	 * list are up to the listener.
	 */
	public interface onItemDeleteClicked {
		void	 onItemDeleteClicked(int position);
	}
}
