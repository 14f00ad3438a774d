/*
 * Lets the user report a piece of content, identified by the "infoId" extra, by typing a reason
 * and sending it. On a click on btn_view, sendRequest builds a RequestParams with the user id and
 * an "info" field. That field holds JSON with infoId, reporterId and reportRs. It is passed to the
 * inherited sendRequest overload with RequestType.REPORT. On success, requestCallBack shows the
 * returned data as a toast and closes the screen. requestFailed is empty, so after a failure the
 * screen stays open with the text kept.
 */
package com.midetro.iling.comm.activity.home0;

import android.os.Bundle;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 举报
 */
public class ReportActivity extends BaseAutoActivity {
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBackLeft;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.et_view)
    private EditText mEtView;
    @ViewInject(R.id.btn_view)
    private Button mBtnView;
    /**
     * Id of the reported content, read once in onCreate and placed in the JSON payload.
     */
    private String infoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report);
        ViewUtils.inject(this);
        mBtnBackLeft.setVisibility(View.VISIBLE);
        mBtnBackLeft.setText("返回");
        mTvTitle.setText("举报");
        infoId=getIntent().getExtras().getString("infoId");
    }

    @OnClick({ R.id.layout_topbar_btn_left, R.id.btn_view })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_btn_left:
                // Back goes through onBackPressed, so the normal back-key handling applies.
                this.onBackPressed();
                break;
            case R.id.btn_view:
                sendRequest();
                break;
        }
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        // The raw data string from the response is what the user sees as confirmation.
        showToast(dataJson);
        finish();

    }

    @Override
    public void requestFailed(String error, RequestType type) {

    }
    protected void sendRequest() {
        // Empty input shows the "请填写举报理由" prompt instead of sending anything.
        if (!mEtView.getText().toString().equals("") && mEtView.getText().toString() != null) {
            RequestParams mParams = new RequestParams();
            // The current user's id is sent twice: as the "userid" body field and as "reporterId"
            // inside the JSON.
            mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
            Map<String, Object> contebt = new HashMap<String, Object>();
            contebt.put("infoId",infoId);
            contebt.put("reporterId", ILCApplication.sApp.getUserInfo().getId());
            contebt.put("reportRs", mEtView.getText().toString());
            // The map is serialised with the inherited mGson into a single "info" form field, not
            // into separate fields.
            mParams.addBodyParameter("info", mGson.toJson(contebt));
            sendRequest(mParams, RequestType.REPORT);
        } else {
            showToast("请填写举报理由");
        }
    }
}
