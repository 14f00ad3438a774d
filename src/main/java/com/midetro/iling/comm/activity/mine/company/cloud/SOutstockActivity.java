/*
 * Builds and submits a sales outbound document. The user first picks a warehouse, whose result
 * sets ckId. Order lines then load by scanning a code, by typing an order code and pressing send
 * or Enter, or by picking from SOutstockCkListActivity. Each of these paths calls sendRequeset,
 * and its SOCGDDLISTZI response replaces the adapter's data through parseDataJson. Submit checks
 * every line's count against its stock, then posts the lines as JSON with the warehouse, customer,
 * remark, date and user details as OUTXSFH. The scroll view, remark field and shop label are shown
 * only while the adapter holds lines.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.SOutstockOrderAdapter;
import com.midetro.iling.comm.bean.SOutstockOrderInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.view.ListViewScroll;
import com.midetro.lib.zxing.camera.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 销售出库
 * @Description: 销售出库
 */
public class SOutstockActivity extends BaseAutoActivity {

	/**二维码*/
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Request code for SalesWarehouseListActivity; onActivityResult reads "id" and "name" from its
	 * result under this code.
	 */
	public static final int CK_CODE = 7;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnRight;
	@ViewInject(R.id.img_two_code)
	private ImageView mImagCode;
	@ViewInject(R.id.s_out_order_list)
	private ListViewScroll mListOut;
	@ViewInject(R.id.tv_ck)
	private TextView mTvCk;
	@ViewInject(R.id.tv_date)
	private TextView mTvDate;

	@ViewInject(R.id.tv_kh)
	private TextView mTvKh;

	@ViewInject(R.id.tv_shop_code)
	private TextView mTvCode;
	@ViewInject(R.id.et_num)
	private EditText mEtContent;
	@ViewInject(R.id.et_remark)
	private EditText mEtRemark;
	@ViewInject(R.id.tv_show_chuk_shop)
	private TextView mTvShop;
	@ViewInject(R.id.scroll_view_out)
	private ScrollView mScrollView;

	/**
	 * Its data list holds the document's lines. parseDataJson, the delete callback and
	 * requestFailed change it, and submit reads it.
	 */
	private SOutstockOrderAdapter mSalesOutstockOrderAdapter;
	List<SOutstockOrderInfo> dataList = new ArrayList<SOutstockOrderInfo>();
	@ViewInject(R.id.btn_submit)
	private Button mBtnSub;

	/**
	 * Set only from the warehouse picker result. While it is empty, order picking, typed lookup
	 * and submit all stop with a toast.
	 */
	private String ckId;
	@ViewInject(R.id.layout_all_out)
	private RelativeLayout mLayout;
	private String custName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_s_outstock);
		ViewUtils.inject(this);
		// The lines area, remark and shop label stay hidden until a lookup returns at least one
		// line.
		mScrollView.setVisibility(View.GONE);
		mEtRemark.setVisibility(View.GONE);
		mTvShop.setVisibility(View.GONE);
		// Defaults to today as yyyy-MM-dd, the same format selectStartDate writes; sendQuest posts
		// this text as indate.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str = sdf.format(date);
		mTvDate.setText(str);
		mSalesOutstockOrderAdapter = new SOutstockOrderAdapter(
				SOutstockActivity.this);
		mSalesOutstockOrderAdapter.setFlag(2);
		mTvTitle.setText("销售出库");
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		// The right button opens the order list with an empty orderCode, unlike the typed lookup,
		// which passes the entered code.
		mBtnRight.setText("按单");
		mLayout.setVisibility(View.VISIBLE);
		mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				// Key code 66 is KeyEvent.KEYCODE_ENTER, so both the send action and a hardware
				// Enter trigger the lookup.
				if (actionId == 4
						|| (event != null && 66 == event.getKeyCode())) {
					// The IME send action comes without a key event; it counts as the key's release.
					switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
					// Acting only on ACTION_UP makes one Enter press start one lookup; the down
					// event is still consumed by returning true.
					case KeyEvent.ACTION_UP:
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(),
									0);
						}
						if (TextUtils.isEmpty(ckId)) {
							showToast("请先选择仓库");
						} else {
							Intent intent = new Intent(SOutstockActivity.this,
									SOutstockCkListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderCode", mEtContent.getText()
									.toString().trim());
							intent.putExtras(bundle);
							// Request code 12 is handled in onActivityResult, which fills the
							// order code and customer name and then loads the lines.
							startActivityForResult(intent, 12);
						}
						ret = true;
						break;
					default:
						ret = true;
						break;
					}
				}
				return ret;
			}
		});

		mSalesOutstockOrderAdapter
				.setmDeteleClicked(new SOutstockOrderAdapter.onDeteleClicked() {
					@Override
					public void onDeteleClicked(int id) {
						// The int argument makes this a removal by list position; afterwards the
						// visibility follows whether any lines remain.
						mSalesOutstockOrderAdapter.data.remove(id);
						mSalesOutstockOrderAdapter.notifyDataSetChanged();
						if (mSalesOutstockOrderAdapter.data == null
								|| mSalesOutstockOrderAdapter.data.size() == 0) {
							mScrollView.setVisibility(View.GONE);
							mEtRemark.setVisibility(View.GONE);
							mTvShop.setVisibility(View.GONE);
						} else {
							mScrollView.setVisibility(View.VISIBLE);
							mEtRemark.setVisibility(View.VISIBLE);
							mTvShop.setVisibility(View.VISIBLE);
						}
					}

				});
		mSalesOutstockOrderAdapter.notifyDataSetChanged();
		mListOut.setAdapter(mSalesOutstockOrderAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 处理控件点击内容
	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right,
			R.id.img_select_item, R.id.img_two_code, R.id.btn_submit,
			R.id.tv_date, R.id.tv_ck })
	@SuppressLint("NewApi")
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.tv_date:
			selectStartDate(mTvDate);
			break;
		// 按单选择
		case R.id.layout_topbar_btn_right:
			if (TextUtils.isEmpty(ckId)) {
				showToast("请先选择仓库");
			} else {
				Intent intent = new Intent(SOutstockActivity.this,
						SOutstockCkListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderCode", "");
				intent.putExtras(bundle);
				startActivityForResult(intent, 12);
			}
			break;

		// 选择仓库
		case R.id.img_select_item:
		case R.id.tv_ck:
			// Flag 1 goes to the warehouse list unchanged; the chosen warehouse comes back under
			// CK_CODE.
			Bundle bProvider = new Bundle();
			bProvider.putInt("flag", 1);
			startNextActivityForResult(bProvider,
					SalesWarehouseListActivity.class, CK_CODE);
			break;
		// 扫描二维码
		case R.id.img_two_code:
			Intent intentCode = new Intent();
			intentCode.setClass(SOutstockActivity.this,
					MipcaActivityCapture.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing scanner instance in the
			// task are closed instead of a second one being stacked.
			intentCode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentCode, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.btn_submit:
			// Checks run in order: warehouse, then at least one line, then each line's count. The
			// first failure shows a toast and nothing is sent.
			if (TextUtils.isEmpty(ckId)) {
				showToast("请先选择仓库");
			} else {
				if (mSalesOutstockOrderAdapter.data == null
						|| mSalesOutstockOrderAdapter.data.size() == 0) {
					showToast("请先选择商品");
				} else {
					List<SOutstockOrderInfo> mInfo = new ArrayList<SOutstockOrderInfo>();
					// The loop returns on the first bad line, so mInfo reaches the request only
					// when it holds every line. For example, a count of "5" against a qty of "3"
					// fails 5 > 3 and shows the message for line i+1.
					for (int i = 0; i < mSalesOutstockOrderAdapter.data.size(); i++) {
						if (TextUtils
								.isEmpty(mSalesOutstockOrderAdapter.data.get(i)
										.getGoodsCount())) {
							showToast("请填写第" + (i + 1) + "商品的出库数量");
							return;
						} else {
							// A count that CommonTools.parseOrZero turns into 0 is rejected the
							// same way as an empty one.
							if (CommonTools.parseOrZero(mSalesOutstockOrderAdapter.data
									.get(i).getGoodsCount()) == 0) {
								showToast("请填写第" + (i + 1) + "商品的出库数量");
								return;
							} else {
								// Count and stock are compared as doubles, so fractional
								// quantities such as "2.5" against "3" pass.
								double count = Double
										.parseDouble(mSalesOutstockOrderAdapter.data
												.get(i).getGoodsCount());
								double stock = Double
										.parseDouble(mSalesOutstockOrderAdapter.data
												.get(i).getQty());
								if (count > stock) {
									showToast("第" + (i + 1) + "商品的出库数量不能超过库存");
									return;
								}
								mInfo.add(mSalesOutstockOrderAdapter.data
										.get(i));
							}
						}
					}
					System.out.println(mGson.toJson(mInfo));
					// The serialised lines go out as gridJson together with the header fields
					// built in sendQuest.
					sendQuest(mGson.toJson(mInfo));
					// Blocks a second submit while the request is pending; the OUTXSFH callback
					// or its failure makes it clickable again.
					mBtnSub.setClickable(false);
				}
			}
			break;
		}
	}

	/**
	 * 日历
	 */
	private void selectStartDate(final TextView tv) {
		// The dialog always opens on today's date, not on the date currently shown.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(SOutstockActivity.this,
				R.style.TimeTranslucent_NoTitle, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based. For example, 7 March arrives as
						// monthOfYear 2, becomes 3, and both parts are padded to give "03" and
						// "07".
						monthOfYear += 1;
						String m = monthOfYear < 10 ? "0" + monthOfYear : ""
								+ monthOfYear;
						String d = dayOfMonth < 10 ? "0" + dayOfMonth : ""
								+ dayOfMonth;
						String str = year + "-" + m + "-" + d;
						tv.setText(str);
					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	/**
	 * 提交出库单
	 */
	private void sendQuest(String json) {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("ckId", ckId);
		// The customer id comes from the first line only; submit reaches this method only when at
		// least one line exists.
		mParams.addBodyParameter("custId", mSalesOutstockOrderAdapter.data
				.get(0).getCustId());
		mParams.addBodyParameter("remark", mEtRemark.getText().toString()
				.trim());
		mParams.addBodyParameter("username", ILCApplication.sApp.getUserInfo()
				.getCkUsername());
		mParams.addBodyParameter("companyName", ILCApplication.sApp
				.getUserInfo().getCompanyName());
		mParams.addBodyParameter("indate", mTvDate.getText().toString());
		mParams.addBodyParameter("gridJson", json);
		sendRequest(mParams, RequestType.OUTXSFH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or scan, or one that returns no Intent, leaves every field unchanged.
		if (RESULT_OK != resultCode || data == null)
			return;
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
			// The scanned text is used directly as the trxCode for the line lookup.
			sendRequeset(bundle.getString("result"));
			}
			break;
		// 仓库
		case CK_CODE:
			ckId = data.getStringExtra("id");
			mTvCk.setText(data.getStringExtra("name"));
			break;
		case 12:
			// The returned order code is shown in the input, and the same code is then used to
			// fetch that order's lines.
			mEtContent.setText(data.getStringExtra("orderCode"));
			custName = data.getStringExtra("custName");
			mTvKh.setText(custName);
			sendRequeset(data.getStringExtra("orderCode"));
			break;
		}
	}

	private void sendRequeset(String trx) {
		// This reuses the mParams field rather than a local, so each call replaces the previous
		// parameter set.
		mParams = new RequestParams();
		mParams.addBodyParameter("trxCode", trx);
		mParams.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
		// The response arrives in requestCallBack under SOCGDDLISTZI; a failure arrives in
		// requestFailed.
		sendRequest(mParams, RequestType.SOCGDDLISTZI);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		// On a successful submit the server text is shown as a toast and the screen closes, so the
		// button is re-enabled only for form.
		case OUTXSFH:
			mBtnSub.setClickable(true);
			showToast(dataJson);
			finish();
			break;
		case SOCGDDLISTZI:
			parseDataJson(dataJson);
			break;

		default:
			break;
		}
	}

	/**
	 * 解析数据
	 */
	private void parseDataJson(String dataJson) {
		// The TypeToken keeps the generic element type so Gson builds SOutstockOrderInfo objects
		// rather than maps.
		LinkedList<SOutstockOrderInfo> list = mGson.fromJson(dataJson,
				new TypeToken<LinkedList<SOutstockOrderInfo>>() {
				}.getType());
		if (list == null || list.size() == 0) {
			mScrollView.setVisibility(View.GONE);
			mTvShop.setVisibility(View.GONE);
			mEtRemark.setVisibility(View.GONE);
		} else {
			mScrollView.setVisibility(View.VISIBLE);
			mTvShop.setVisibility(View.VISIBLE);
			mEtRemark.setVisibility(View.VISIBLE);
		}
		// The list is cleared before adding, so each lookup replaces all earlier lines and any
		// counts typed into them.
		mSalesOutstockOrderAdapter.data.clear();
		if (list != null) {
			mSalesOutstockOrderAdapter.data.addAll(list);
		}
		mSalesOutstockOrderAdapter.notifyDataSetChanged();
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Submit is re-enabled for any failed request type, which undoes the lock set when OUTXSFH
		// was sent.
		mBtnSub.setClickable(true);
		switch (type) {
		// A failed line lookup empties the list and hides the lines area, as an empty result
		// would.
		case SOCGDDLISTZI:
			mSalesOutstockOrderAdapter.data.clear();
			mSalesOutstockOrderAdapter.notifyDataSetChanged();
			mScrollView.setVisibility(View.GONE);
			mTvShop.setVisibility(View.GONE);
			mEtRemark.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
