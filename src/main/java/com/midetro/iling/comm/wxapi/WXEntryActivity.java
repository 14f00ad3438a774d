/*
 * Receives the WeChat SDK's answer after a share, shows a toast matching the result code and then
 * closes the activity. onCreate builds the API object and hands it the launching intent, which
 * leads the SDK to call onReq or onResp on this activity. Only a success code with a logged-in
 * user also reports the share to the server.
 */
package com.midetro.iling.comm.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseAutoActivity implements
		IWXAPIEventHandler {

	private IWXAPI apiId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from the WXAPP_ID entry of RequestType, and the intent is handled
		// before the base class onCreate runs.
		apiId = WXAPIFactory.createWXAPI(this,
				RequestType.WXAPP_ID.getUrl(), false);
		apiId.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resq) {
		switch (resq.errCode) {

		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			// With no logged-in user the success toast still shows, but no report is sent.
			if (ILCApplication.sApp.getUserInfo() != null) {
				RequestParams ps = new RequestParams();
				ps.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
				// The user id is posted as a SHAREPOINT request; requestCallBack and requestFailed
				// are empty, so any answer is ignored.
				sendRequestAsContr(ps, RequestType.SHAREPOINT,false);	
			}
			finish();
			break;

		case -1:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case -2:
			Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case -3:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case -4:
			Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case -5:
			Toast.makeText(this, "无客户端，请安装微信客户端", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			finish();
			break;
		}
		finish();
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType requestType) {
		
	}

	@Override
	public void requestFailed(String error, RequestType requestType) {
		
	}
}
