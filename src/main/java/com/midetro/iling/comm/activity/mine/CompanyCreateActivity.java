package com.midetro.iling.comm.activity.mine;

import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.ActivityTaskManager;

/**
 * 创建企业: the company editor started without a company, so SAVECOMPANY creates one. The screens registered
 * before it opened (no company, company search) close with it.
 */
public class CompanyCreateActivity extends CompanyEditActivity {

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		super.requestCallBack(dataJson, type);
		ActivityTaskManager.getInstance().closeAllActivity();
	}
}
