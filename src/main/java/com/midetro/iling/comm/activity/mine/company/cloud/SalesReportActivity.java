/*
 * Builds a sales report screen: the user picks start and end dates through a date dialog, a
 * warehouse and optionally a customer through list screens opened for a result, then confirms.
 * Confirming checks the inputs and posts them as an XSBB request. The JSON reply is parsed into a
 * SalesReportBean, turned into rows of strings, written as an .xls file under external storage and
 * offered through a share chooser. The two date text views, warehouseId and customerId are the
 * shared state that feeds both the request body and the file name.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SalesReportBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.ExcelUtils;
import com.midetro.iling.comm.util.FileUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * 销售报表
 */
public class SalesReportActivity extends BaseAutoActivity {

	// 仓库
	public static final int WAREHOUSE_SELECT = 1;
	// 客户
	public static final int CUSTOMER_SELECT = 2;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.txt_startDate)
	private TextView mTvStartDate;

	@ViewInject(R.id.txt_endDate)
	private TextView mTvEndDate;

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	@ViewInject(R.id.txt_warehouse)
	private TextView mTvWarehouse;

	@ViewInject(R.id.txt_customer)
	private TextView mTvCustomer;

	private File file;

	private String warehouseId;

	/**
	 * Starts empty rather than null, so a report without a chosen customer still sends an empty
	 * customerId parameter.
	 */
	private String customerId = "";

	private static int count = 0;

	/**
	 * Eleven header columns; their order must match the eleven cells getExcelData adds to each
	 * row.
	 */
	private String[] title = { "序号", "商品编号 ", "商品名称", "规格", "品牌", "销售数量",
			"销售金额", "退货数量", "退货金额", "库存", "退货率" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_report);

		// Fills the @ViewInject fields and binds the @OnClick handler; it must run after
		// setContentView and before init, which reads mTvTitle.
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		mTvTitle.setText("销售报表");
		mBtnBack.setVisibility(View.VISIBLE);
	}

	@OnClick({ R.id.btn_confirm, R.id.txt_startDate, R.id.txt_endDate,
			R.id.layout_topbar_btn_left, R.id.txt_customer, R.id.txt_warehouse })
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			super.onBackPressed();
			break;
		case R.id.btn_confirm:
			// Checks start date, end date, then warehouse, showing only the first missing one;
			// sendRequestSearch checks them again and also checks the date order.
			if (mTvStartDate.getText().toString().equals(""))
				showToast("请选择开始日期");
			else if (mTvEndDate.getText().toString().equals(""))
				showToast("请选择结束日期");
			else if (TextUtils.isEmpty(warehouseId)) {
				showToast("请选择仓库");
			} else
				sendRequestSearch();
			break;
		case R.id.txt_startDate:
			selectStartDate(mTvStartDate);
			break;
		case R.id.txt_endDate:
			// The same picker serves both fields; the TextView passed in decides which one
			// receives the date.
			selectStartDate(mTvEndDate);
			break;
		case R.id.txt_warehouse:
			bundle = new Bundle();
			bundle.putInt("flag", 3);
			startNextActivityForResult(bundle, SalesWarehouseListActivity.class,
					WAREHOUSE_SELECT);
			break;
		case R.id.txt_customer:
			startNextActivityForResult(null, CustomerListActivity.class,
					CUSTOMER_SELECT);
			break;
		}
	}

	/**
	 * 选择开始日期
	 * 
	 * @param tv
	 *            : 可能是开始日期也可能是结束日期
	 */
	private void selectStartDate(final TextView tv) {
		// The dialog always opens on today's date, not on the date already shown in the field.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(SalesReportActivity.this,
				R.style.TimeTranslucent_NoTitle, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// DatePicker months are zero-based, so monthOfYear 8 and day 7 become "09"
						// and "07". The zero padding yields yyyy-MM-dd, the pattern compare_date
						// parses.
						int m = monthOfYear + 1;
						String s = year
								+ "-"
								+ (m < 10 ? ("0" + m) : m)
								+ "-"
								+ (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
						tv.setText(s);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous selection in place; the result Intent carries the
		// chosen item under the "id" and "name" extras.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WAREHOUSE_SELECT:
				warehouseId = data.getStringExtra("id");
				mTvWarehouse.setText(data.getStringExtra("name"));
				break;
			case CUSTOMER_SELECT:
				customerId = data.getStringExtra("id");
				mTvCustomer.setText(data.getStringExtra("name"));
				break;
			}
		}
	}

	/**
	 * 查询
	 */
	private void sendRequestSearch() {
		String startDate = mTvStartDate.getText().toString();
		String endDate = mTvEndDate.getText().toString();
		// Only a return of 1 blocks the request, so equal start and end dates pass.
		if (startDate.equals(""))
			showToast("请输入开始时间");
		else if (endDate.equals(""))
			showToast("请输入结束时间");
		else if (compare_date(startDate, endDate) == 1)
			showToast("开始时间不能大于结束时间");
		else if (TextUtils.isEmpty(warehouseId)) {
			showToast("请选择仓库");
		} else {
			// mParams is inherited; each search replaces it with a new set of body parameters.
			mParams = new RequestParams();
			mParams.addBodyParameter("companyName", ILCApplication.sApp
					.getUserInfo().getCompanyName());
			mParams.addBodyParameter("startDate", startDate);
			mParams.addBodyParameter("endDate", endDate + "");
			mParams.addBodyParameter("ckId", warehouseId);
			mParams.addBodyParameter("customerId", customerId);
			// The reply comes back through requestCallBack, tagged with the same XSBB type.
			sendRequest(mParams, RequestType.XSBB);
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case XSBB:
			SalesReportBean salesReport = mGson.fromJson(dataJson,
					SalesReportBean.class);
			// Converts the report details to string rows, then writes and shares the spreadsheet
			// in a single step.
			sendXls(getExcelData(salesReport.getData()));
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}

	@SuppressWarnings("unchecked")
	private void sendXls(ArrayList<ArrayList<String>> list) {
		String reportName = "销售报表";
		// Every export goes to this one folder. The file name comes only from the two dates, so
		// the same range always gives the same path.
		// Without external storage there is nowhere to write the file, so nothing is sent.
		String sdPath = FileUtils.getSDPath();
		if (sdPath == null) {
			return;
		}
		// Creates the export folder before the file path is built inside it.
		file = new File(sdPath + "/QQCTU_PAD_BB");
		FileUtils.makeDir(file);
		// With a start text S and an end text E, the file is .../QQCTU_PAD_BB/销售报表_S_E.xls.
		String file_name = file.getAbsolutePath() + "/" + reportName + "_"
				+ mTvStartDate.getText().toString() + "_"
				+ mTvEndDate.getText().toString() + ".xls";
		// Receives the header row and a name made from the two dates before the rows are written
		// to the same path.
		ExcelUtils.initExcel(file_name, title, mTvStartDate.getText().toString()
				+ "_" + mTvEndDate.getText().toString());
		ExcelUtils.writeObjListToExcel(list, file_name, this);

		// The generic octet-stream type lets the chooser list any app that accepts a file
		// attachment.
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		File f = new File(file_name);
		email.setType("application/octet-stream");
		// This local title hides the header array field of the same name, which was already passed
		// to initExcel above.
		String title = reportName + mTvStartDate.getText().toString() + "_"
				+ mTvEndDate.getText().toString();
		String content = "开始时间  ： " + mTvStartDate.getText().toString() + "\n"
				+ "结束时间  ： " + mTvEndDate.getText().toString() + "\n";
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		email.putExtra(android.content.Intent.EXTRA_TEXT, content);
		email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(f));
		startActivity(Intent.createChooser(email, "请选择发送方式"));

	}

	private ArrayList<ArrayList<String>> getExcelData(
			LinkedList<SalesReportBean.ReportDetail> list) {
		ArrayList<ArrayList<String>> recordList = new ArrayList<ArrayList<String>>();
		ArrayList<String> beanList;
		// Starts at 1, so the first row's 序号 cell is "1".
		int index = 1;
		for (SalesReportBean.ReportDetail bean : list) {
			beanList = new ArrayList<String>();
			beanList.add(index++ + "");
			beanList.add(bean.getItemCode());
			beanList.add(bean.getName());
			beanList.add(bean.getDes1());
			beanList.add(bean.getCkname());
			// Numeric values are turned into text by concatenating them with an empty string.
			beanList.add(bean.getFhTotal() + "");
			beanList.add(bean.getFhSum() + "");
			beanList.add(bean.getThTotal() + "");
			beanList.add(bean.getThSum() + "");
			beanList.add(bean.getKcTotal() + "");
			beanList.add(bean.getThl());
			recordList.add(beanList);
		}
		return recordList;
	}

	/**
	 * Parses both texts as yyyy-MM-dd and returns 1, -1 or 0 when the first date is later, earlier
	 * or the same; if either text fails to parse, the trace is printed and 0 is returned, so the
	 * caller treats the dates as equal.
	 */
	public static int compare_date(String DATE1, String DATE2) {
		int r = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				r = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				r = -1;
			} else {
				r = 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return r;
	}
}
