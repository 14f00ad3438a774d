package com.midetro.iling.comm.activity.home1;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.GroupDetailInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 创建群组 (inType 1) or 修改群组 (inType 2, with groupId, qzid and the Serializable groupInfo).
 */
public class CreatGroupActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.et_create_name)
	private EditText mEtName;
	@ViewInject(R.id.et_create_info)
	private EditText mEtInfo;
	@ViewInject(R.id.et_create_notice)
	private EditText mEtNotice;

	private int inType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_form);
		ViewUtils.inject(this);
		mBtnBack.setVisibility(View.VISIBLE);
		inType = getIntent().getIntExtra("inType", 1);
		mTvTitle.setText(inType == 2 ? "修改群组" : "创建群组");
		GroupDetailInfo info = (GroupDetailInfo) getIntent().getSerializableExtra("groupInfo");
		if (info != null) {
			mEtName.setText(info.getName());
			mEtInfo.setText(info.getInfo());
			mEtNotice.setText(info.getNotice());
		}
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.btn_create_submit })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.btn_create_submit:
			if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
				showToast("请输入群名称");
				return;
			}
			final RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("name", mEtName.getText().toString().trim());
			params.addBodyParameter("info", mEtInfo.getText().toString().trim());
			params.addBodyParameter("notice", mEtNotice.getText().toString().trim());
			if (inType == 2) {
				params.addBodyParameter("groupId", getIntent().getStringExtra("groupId"));
				params.addBodyParameter("qzid", getIntent().getStringExtra("qzid"));
				sendRequest(params, RequestType.CHANGEGROUNP);
			} else {
				// 先建聊天群组，其 id 即 qzid；建群要连网，不在界面线程上做
				final String name = mEtName.getText().toString().trim(), desc = mEtInfo.getText().toString().trim();
				new AsyncTask<Void, Void, EMGroup>() {
					@Override
					protected EMGroup doInBackground(Void... v) {
						try {
							return EMGroupManager.getInstance().createPublicGroup(name, desc, new String[0], false, 200);
						} catch (EaseMobException e) {
							return null;
						}
					}

					@Override
					protected void onPostExecute(EMGroup group) {
						if (group == null) {
							showToast("创建群组失败");
							return;
						}
						params.addBodyParameter("qzid", group.getGroupId());
						sendRequest(params, RequestType.CREATE_GROUP);
					}
				}.execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		showToast(dataJson);
		finish();
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}
}
