/*
 * Lets the user pick either a customer or a product from a paged, searchable server list, with the
 * mode taken from the "mType" intent extra (1 customers, 2 products). sendQuest builds the request
 * for the current mode and page. requestCallBack and parseDataJson then either replace the list or
 * append to it, steered by page counters and pageLoaded flags that onRefresh, onLoadMore and
 * requestFailed also change. Choosing a customer returns its id and long name to the caller as the
 * activity result. Choosing a product stores it through DataSqlUtils unless a row with the same id
 * already exists, and product mode adds a scan button whose result becomes the search text.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.CustomerAdapter;
import com.midetro.iling.comm.adapter.SalesProductAdapter;
import com.midetro.iling.comm.bean.CustomerBean;
import com.midetro.iling.comm.bean.SalesProductInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.DataSqlUtils;
import com.midetro.iling.comm.view.XListView;
import com.midetro.lib.zxing.camera.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class SelectCustOrProActivity extends BaseAutoActivity implements
		XListView.IXListViewListener {
	private static final int SCANNIN_GREQUEST_CODE = 1;
	@ViewInject(R.id.list_s_view)
	private XListView mCustomerList;
	@ViewInject(R.id.et_content)
	private EditText mEtContetnt;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnRight;
	/**
	 * Static handle to the live instance, set in onCreate; onDestroy clears it only while it still
	 * points at this instance, so a newer instance keeps its reference.
	 */
	public static SelectCustOrProActivity mSelectCustOrProActivity;
	private CustomerAdapter mCustomerAdapter;
	SalesProductAdapter mSalesOrderAdapter;
	private int mType;// 1:客户 2:产品

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s_cusorpro);
		ViewUtils.inject(this);
		mSelectCustOrProActivity = this;
		// Defaults to customer mode when the caller passes no "mType"; any value other than 1 or 2
		// leaves the title, hint and adapter unset, and sendQuest then sends nothing.
		mType = getIntent().getIntExtra("mType", 1);
		mBtnBack.setVisibility(View.VISIBLE);
		mCustomerAdapter = new CustomerAdapter(this);
		mSalesOrderAdapter = new SalesProductAdapter(this);
		mCustomerList.setPullRefreshEnable(true);
		mCustomerList.setPullLoadEnable(true);
		mCustomerList.setXListViewListener(this);
		// The first request goes out with the still-empty search box and page 1, so the unfiltered
		// first page is requested on open.
		sendQuest();
		switch (mType) {
		case 1:
			mTvTitle.setText("客户");
			mEtContetnt.setHint("请输入客户代号或客户名称");
			mCustomerAdapter.setmItemCusClick(new CustomerAdapter.onItemCusClick() {
						@Override
						public void onItemCusClicked(int id) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The callback's id is used as a position in the adapter's data list,
							// and the selected customer's id and long name go back under "khId"
							// and "khName".
							bundle.putString("khId", mCustomerAdapter.data.get(id).getId());
							bundle.putString("khName", mCustomerAdapter.data.get(id).getLongname());
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							onBackPressed();
						}
					});
			mCustomerList.setAdapter(mCustomerAdapter);
			mCustomerAdapter.notifyDataSetChanged();
			break;
		case 2:
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setBackground(getResources().getDrawable(
					R.drawable.shop_code));
			mTvTitle.setText("产品");
			mEtContetnt.setHint("请输入产品名称或产品编号查询");
			mCustomerList.setAdapter(mSalesOrderAdapter);
			mSalesOrderAdapter.setmItemProClick(new SalesProductAdapter.onItemProClick() {
				@Override
				public void onItemProClick(int id) {
					SalesProductInfo mSalesProductInfo = mSalesOrderAdapter.mSearchInfoList
							.get(id);
					// A newly picked product starts with its sales price equal to its list price.
					mSalesProductInfo.setXsPrice(mSalesProductInfo.getPrice());
					DataSqlUtils mDataSqlUtils = DataSqlUtils.getInstance();
					List<SalesProductInfo> goodsList = mDataSqlUtils
							.selectSqlAll(SalesProductInfo.class, null);
					// Compares ids against every stored product; on a match the toast is shown and
					// the screen stays open, so the same id is never saved twice.
					if (goodsList != null) {
						for (int i = 0; i < goodsList.size(); i++) {
							if (mSalesProductInfo.getId().equals(goodsList.get(i).getId())) {
								showToast("已添加此商品");
								return;
							}
						}
					}
					mDataSqlUtils.saveDataToSql(mSalesProductInfo);
					onBackPressed();
				}
			});

			break;

		default:
			break;
		}

		mEtContetnt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Same resets as onRefresh, but the list's refresh and load-more indicators
					// are not stopped here.
					pageLoaded0 = true;
					currentPage0 = 1;
					pageLoaded1 = true;
					currentPage1 = 1;
					sendQuest();
					return true;
				}
				return false;
			}
		});

	}

	private void sendQuest() {
		RequestParams params = new RequestParams();
		switch (mType) {
		case 1:
			params.addBodyParameter("customer", mEtContetnt.getText().toString()
					.trim());
			// Pages are 1-based with 10 rows each; the size of 10 matches the full-page check that
			// shows the load-more footer.
			params.addBodyParameter("pnum", currentPage0 + "");
			params.addBodyParameter("num", "10");
			params.addBodyParameter("companyName", ILCApplication.sApp
					.getUserInfo().getCompanyName());
			sendRequest(params, RequestType.GETCUST);
			break;
		case 2:
			params.addBodyParameter("companyName", ILCApplication.sApp
					.getUserInfo().getCompanyName());
			params.addBodyParameter("pnum", currentPage1 + "");
			params.addBodyParameter("num", "10");
			params.addBodyParameter("item", mEtContetnt.getText().toString()
					.trim());
			sendRequest(params, RequestType.ITEMSEARCH);
			break;
		default:
			break;
		}
	}


	@OnClick({ R.id.btn_search, R.id.layout_topbar_btn_left,
			R.id.layout_topbar_btn_right })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// A new search starts over at page 1, as the keyboard's search key does.
			onRefresh();
			break;
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.layout_topbar_btn_right:
			// 打开扫描界面扫描条形码或二维码
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(SelectCustOrProActivity.this, MipcaActivityCapture.class);
			openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a successful scan is used: its "result" text replaces the search box and
			// onRefresh reruns the search from page 1.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				mEtContetnt.setText(bundle.getString("result"));
				onRefresh();
			}
			break;
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSelectCustOrProActivity == this) {
			mSelectCustOrProActivity = null;
		}
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case GETCUST:
			LinkedList<CustomerBean> mNews = mGson.fromJson(dataJson,
					new TypeToken<LinkedList<CustomerBean>>() {
					}.getType());
			if (mNews == null) {
				mNews = new LinkedList<CustomerBean>();
			}
			// A full page of 10 shows the load-more footer; a shorter page hides it.
			if (mNews.size() >= 10) {
				mCustomerList.mFooterView.setVisibility(View.VISIBLE);
			} else {
				mCustomerList.mFooterView.setVisibility(View.GONE);
			}
			// pageLoaded0 true means a first-page response, so the old rows are dropped and
			// replaced. Otherwise it is a load-more page, which is appended; an empty page only
			// shows the all-loaded toast and leaves the list as it was.
			if (pageLoaded0) {
				mCustomerAdapter.data.clear();
				mCustomerAdapter.setData(mNews);
				mCustomerAdapter.notifyDataSetChanged();
			} else {
				if (mNews == null || mNews.size() == 0) {
					Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
				} else {
					mCustomerAdapter.data.addAll(mNews);
					mCustomerAdapter.notifyDataSetChanged();
				}
			}
			break;
		case ITEMSEARCH:
			parseDataJson(dataJson);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType str) {
		// Rolls back the page counter only for a failed load-more, so the next onLoadMore asks for
		// the same page again. Example: page 3 fails, the counter goes back to 2, and the next
		// load-more requests page 3 again.
		if (str == RequestType.GETCUST && !pageLoaded0) {
			currentPage0--;
		}
		if (str == RequestType.ITEMSEARCH && !pageLoaded1) {
			currentPage1--;
		}
	}

	/**
	 * The suffix 0 is for customers and 1 for products; a true pageLoaded flag means the next
	 * response replaces the list instead of extending it.
	 */
	private int currentPage0 = 1;
	private int currentPage1 = 1;
	private boolean pageLoaded0 = true;
	private boolean pageLoaded1 = true;

	@Override
	public void onRefresh() {
		pageLoaded0 = true;
		currentPage0 = 1;
		pageLoaded1 = true;
		currentPage1 = 1;
		sendQuest();
		// The indicators are stopped right after the request is sent, not when its response
		// arrives.
		mCustomerList.stopRefresh();
		mCustomerList.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Only the current mode's counter advances and its flag switches to append mode, so the
		// next response is added after the rows already shown.
		switch (mType) {
		case 1:
			pageLoaded0 = false;
			currentPage0++;
			break;
		case 2:
			currentPage1++;
			pageLoaded1 = false;
			break;
		}
		sendQuest();
		mCustomerList.stopRefresh();
		mCustomerList.stopLoadMore();
	}

	/**
	 * Product counterpart of the GETCUST branch: the same footer rule for 10 or more rows, and the
	 * same choice between replacing and appending, driven by pageLoaded1.
	 */
	private void parseDataJson(String dataJson) {
		LinkedList<SalesProductInfo> mNews = mGson.fromJson(dataJson,
				new TypeToken<LinkedList<SalesProductInfo>>() {
				}.getType());
		if (mNews == null) {
			mNews = new LinkedList<SalesProductInfo>();
		}
		if (mNews.size() >= 10) {
			mCustomerList.mFooterView.setVisibility(View.VISIBLE);
		} else {
			mCustomerList.mFooterView.setVisibility(View.GONE);
		}
		if (pageLoaded1) {
			mSalesOrderAdapter.mSearchInfoList.clear();
			mSalesOrderAdapter.setSearchInfo(mNews);
			mSalesOrderAdapter.notifyDataSetChanged();
		} else {
			if (mNews == null || mNews.size() == 0) {
				Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
			} else {
				mSalesOrderAdapter.mSearchInfoList.addAll(mNews);
				mSalesOrderAdapter.notifyDataSetChanged();
			}
		}
	}

}
