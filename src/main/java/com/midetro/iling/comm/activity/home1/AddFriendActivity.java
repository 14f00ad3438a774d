/*
 * Screen that either sends a friend request or changes a friend's remark, chosen by the integer
 * "type" extra. The launching intent's extras supply id, type and nickorname, which fill the title
 * and the edit box. The confirm click builds a request from the current user's id and the text and
 * passes it to sendRequest with a RequestType. requestCallBack shows the server reply and closes
 * the screen.
 */
package com.midetro.iling.comm.activity.home1;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class AddFriendActivity extends BaseAutoActivity {
	private Intent intent;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.add_friend_btn_sure)
	private Button mBtnView;
	@ViewInject(R.id.add_friend_et_remark)
	private EditText mEtView;
	private RequestParams params;
	private HashMap<java.lang.String, Object> mapParams;
	private java.lang.String id;
	private java.lang.String nickorname;
	private Bundle bundle;
	/**
	 * type == 0 为 添加好友 type == 1 为 修改备注
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_add_friend);
		// Fills the @ViewInject fields; this must run before initdata, which writes to those
		// views.
		ViewUtils.inject(this);
		initdata();
	}

	private void initdata() {
		bundle = intent.getExtras();
		id = bundle.getString("id");
		// Bundle.getInt returns 0 when the key is absent, so a missing type behaves as a friend
		// request; a value other than 0, 1 or 2 sets no title and makes the confirm button send
		// nothing.
		type = bundle.getInt("type");

		// Types 0 and 2 prefill an introduction ending in the user's own nickname, while type 1
		// prefills the current remark.
		if (type == 0 || type == 2) {

			mBtnBackLeft.setVisibility(View.VISIBLE);
			mBtnBackLeft.setText("返回");
			mTvTitle.setText("添加好友");
			nickorname = bundle.getString("nickorname");
			mEtView.setText("我是" + ILCApplication.sApp.getUserInfo().getNickname());

		} else if (type == 1) {
			mBtnBackLeft.setVisibility(View.VISIBLE);
			mBtnBackLeft.setText("返回");
			mTvTitle.setText("修改备注");
			nickorname = bundle.getString("nickorname");
			mEtView.setText(nickorname);
		}
		Editable ea = mEtView.getText();
		// Moves the cursor to the end of the prefilled text, so a five-character text gets
		// selection 5.
		mEtView.setSelection(ea.length());

	}

	/**
	 * 点击监听
	 *
	 * @param v
	 */
	@OnClick({R.id.layout_topbar_btn_left, R.id.add_friend_btn_sure })
	// 注解监听的方式
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.add_friend_btn_sure:// 确定添加
			params = new RequestParams();
			mapParams = new HashMap<java.lang.String, Object>();

			if (type == 0) {// 添加好友
				LogUtils.i(type+":type");
				// When the target id equals the user's own id, only a toast is shown and no
				// request goes out.
				if (id.equals(ILCApplication.sApp.getUserInfo().getId())) {
					showToast("自己不能添加自己");
				} else {
					params = new RequestParams();
					mapParams = new HashMap<java.lang.String, Object>();
					params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
							.getId());
					params.addBodyParameter("id", id);
					// Type 0 sends the typed text as it stands in "info".
					params.addBodyParameter("info", mEtView.getText().toString());
					sendRequest(params, RequestType.FRIENDADDNEW);

				}

			} else if (type == 1) {// 修改备注
				params = new RequestParams();
				mapParams = new HashMap<java.lang.String, Object>();
				params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
						.getId());
				// For a remark change, "info" is a JSON object with friendId and memo keys,
				// serialised by mGson.
				mapParams.put("friendId", id);
				mapParams.put("memo", mEtView.getText().toString());
				params.addBodyParameter("info", mGson.toJson(mapParams));
				sendRequest(params, RequestType.SHILEDSETCLIENT);

			} else if (type == 2) {
				if (id.equals(ILCApplication.sApp.getUserInfo().getId())) {
					showToast("自己不能添加自己");
				} else {
					params = new RequestParams();
					mapParams = new HashMap<java.lang.String, Object>();
					params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
							.getId());
					// Type 2 sends only the target id, under the key "userid", so the typed text
					// is not included.
					mapParams.put("userid", id);
					params.addBodyParameter("info", mGson.toJson(mapParams));
					sendRequest(params, RequestType.STRENADDFRIEND);
				}

			}
			break;
		case R.id.layout_topbar_btn_left:// 返回
			onBackPressed();
			break;

		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(java.lang.String dataJson, RequestType type) {
		// All three request types are handled the same way: the reply is shown with its double
		// quotes removed, so "ok" in quotes becomes ok, and then the screen closes.
		switch (type) {

		case FRIENDADDNEW:
			showToast(dataJson.replaceAll("\"", ""));
			onBackPressed();
			break;
		case SHILEDSETCLIENT:
			showToast(dataJson.replaceAll("\"", ""));
			onBackPressed();
			break;
		case STRENADDFRIEND:
			showToast(dataJson.replaceAll("\"", ""));
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void requestFailed(java.lang.String error, RequestType type) {

	}
}
