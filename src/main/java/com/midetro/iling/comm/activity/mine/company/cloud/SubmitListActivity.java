/*
 * Shows a pending warehouse bill list and submits it as one request. onCreate reads the "type" and
 * "ckId" extras. initView loads the list from JSON in shared preferences and lets the user remove
 * rows in memory. Pressing submit disables the button and calls sendSubmitRequest. On success,
 * requestCallBack clears the stored list and closes the screen; on failure, requestFailed
 * re-enables the button.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.WarehouseSubmitListAdapter;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class SubmitListActivity extends BaseAutoActivity {

	/**
	 * A value of 1 selects the inbound titles and any other value selects outbound; the value is
	 * also sent as the "type" body parameter.
	 */
	private int type;
	private List<AuditListBean> dataList;
	private WarehouseSubmitListAdapter adapter;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.btn_submit)
	private Button mBtnSure;
	@ViewInject(R.id.list)
	private ListView mListView;
	private String ckId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_list);
		ViewUtils.inject(this);
		// If the extra is absent this defaults to 1, so the screen falls back to inbound.
		type = getIntent().getIntExtra("type", 1);
		ckId = getIntent().getStringExtra("ckId");
		initView();
	}

	private void initView() {
		mBtnBack.setVisibility(View.VISIBLE);
		if (type == 1) {
			mTvTitle.setText("入库列表");
			mBtnSure.setText("提交入库");
		} else {
			mTvTitle.setText("出库列表");
			mBtnSure.setText("提交出库");
		}
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.warehouse), Context.MODE_PRIVATE);
		String jsonList = sp.getString("submitList", "");
		// When nothing is stored, Gson returns null, so dataList can be null here;
		// sendSubmitRequest checks for that before building the request.
		dataList = mGson.fromJson(jsonList,
				new TypeToken<List<AuditListBean>>() {
				}.getType());
		adapter = new WarehouseSubmitListAdapter(this, dataList,
				new WarehouseSubmitListAdapter.IitemRemoveListener() {

					@Override
					public void onItemRemove(int position) {
						// Removal changes only the in-memory list; the stored JSON keeps the item
						// until a successful submit clears it.
						dataList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
		mListView.setAdapter(adapter);
	}

	@OnClick({ R.id.btn_submit, R.id.layout_topbar_btn_left })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Disabled to block repeat submissions; requestFailed, or an empty list, re-enables it.
			mBtnSure.setClickable(false);
			sendSubmitRequest();
			break;
		case R.id.layout_topbar_btn_left:
			super.onBackPressed();
			break;
		}
	}

	private void sendSubmitRequest() {
		mParams = new RequestParams();
		mParams.addBodyParameter("companyName", ILCApplication.sApp
				.getUserInfo().getCompanyName());
		mParams.addBodyParameter("ckAccount", ILCApplication.sApp.getUserInfo()
				.getCkUsername());
		// A null or empty list returns before any request is sent and re-enables the button, so
		// submit can be pressed again.
		if (dataList == null || dataList.size() < 1) {
			showToast("没有添加数据");
			mBtnSure.setClickable(true);
			return;
		}
		// The whole current list is serialized, so rows removed on this screen are left out of the
		// bill.
		mParams.addBodyParameter("orderDetail", mGson.toJson(dataList));
		mParams.addBodyParameter("remark", "");
		mParams.addBodyParameter("type", type + "");
		mParams.addBodyParameter("ckId", ckId);
		sendRequest(mParams, RequestType.BILLSUBMIT);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case BILLSUBMIT:
			showToast(dataJson);
			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.warehouse), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// The stored list is cleared only on success, so after a failure it is still there for
			// a retry.
			editor.putString("submitList", "");
			editor.commit();
			finish();
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		switch (type) {
		case BILLSUBMIT:
			showToast(error);
			mBtnSure.setClickable(true);
			break;
		}
	}

}
