/*
 * Shows the change-remark layout as its own screen, leaving the action bar setup and both network
 * callbacks empty, so any request results reaching it are ignored.
 */
package com.midetro.iling.comm.activity.home1;

import android.os.Bundle;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.constant.RequestType;

public class ChangeRemarkActivity extends BaseAutoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home1_change_remark);
	}
	
	@Override
	public void configActionBar() {
		
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		
	}
}
