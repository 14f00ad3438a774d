/*
 * Shows the join-a-company screen for a user without a company, filling it from an optional JSON
 * "data" extra that describes a pending or rejected application. onCreate captures the launching
 * intent and injects the views before init reads the extra, sets the status texts and keeps the
 * parsed company id and status in fields. The click handler then uses those fields. With a pending
 * status the apply button sends a cancel request, whose callback toasts the reply and closes the
 * screen. Otherwise it opens the company apply screen, or, for the create button, the company
 * creation screen.
 */
package com.midetro.iling.comm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.ActivityTaskManager;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.CustomDialogFragment;
import com.midetro.iling.comm.view.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * @Title: CompanyLessActivity.java
 * @Package com.midetro.iling.comm.activity.mine
 * @Description: 加入企业  首页
 */
public class CompanyLessActivity extends BaseAutoActivity implements CustomDialogFragment.OnCustomDialogFragmentClickListener {

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;// 返回
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;// title
    @ViewInject(R.id.ll_company_create)
    private RelativeLayout mRlCorpCreate;
    @ViewInject(R.id.layout_topbar_btn_right)
    private Button mBtnMore;// 更多
    @ViewInject(R.id.btn_create)
    private Button mBtnCreate;// 创建
    @ViewInject(R.id.btn_apply)
    private Button mBtnApply;// 申请、加入
    @ViewInject(R.id.img_apply)
    private TextView mImgCorpLogo;// 企业logo
    @ViewInject(R.id.txt_apply)
    private TextView mTvCorpName;// 企业名称
    @ViewInject(R.id.txt_select)
    private TextView mTvCorpStatus;// 是否被同意
    private Intent intent;
    /**
     * These four values are set only when extras exist; with no extras they stay null, which the
     * apply click relies on through its null check.
     */
    private String corpId;
    private Bundle b;
    private String corpName;
    private String corpLogo;
    private String corpStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which reads the extras from this field.
        this.intent = getIntent();
        setContentView(R.layout.activity_company_less);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void configActionBar() {
    }

    private void init() {
        // The create row is hidden on every launch, whatever the extras hold.
        this.mRlCorpCreate.setVisibility(View.GONE);
        this.mTvTitle.setText(getResources().getString(R.string.title_activity_company_less));
        this.mBtnBack.setVisibility(View.VISIBLE);
        this.mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
        this.b = this.intent.getExtras();
        LogUtils.e("" + b);
        // No extras means no application on record, so the default join prompt is shown.
        if (this.b == null) {
            this.mTvCorpStatus.setText("申请加入企业");
            this.mTvCorpName.setText("申请加入企业");
            this.mBtnApply.setText("立即加入");
        } else {
            String data = this.b.getString("data");
            LogUtils.e(data);
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = this.mGson.fromJson(data, HashMap.class);
            // String concatenation turns a missing key into the text "null" rather than a null
            // reference.
            this.corpStatus = "" + map.get("applyStatus");
            this.corpName = "" + map.get("corpName");
            this.corpId = "" + map.get("corpId");
            this.corpLogo = "" + map.get("logo");

            // 0未处理，2是拒绝
            if (this.corpStatus.equals("0.0")) {
                this.mTvCorpStatus.setText("等待验证中");
                this.mTvCorpName.setText(this.corpName);
                this.mBtnApply.setText("取消");
                LogUtils.e("未处理");
                BitmapAsset.displayImg(this, this.mImgCorpLogo, this.corpLogo, R.drawable.mime_company_apply);
            } else if (this.corpStatus.equals("2.0")) {
                this.mTvCorpStatus.setText("申请加入企业");
                this.mTvCorpName.setText("申请加入企业");
                this.mBtnApply.setText("立即加入");
                LogUtils.e("被拒绝");
                DialogUtil mDialogUtil = new DialogUtil();
                mDialogUtil.showTipAlert(mActivity, "您申请加入的企业已被管理员拒绝", "");
            }
        }
    }

    /**
     * @Title: OnClick
     * @Description:点击事件
     * @param v
     * @return void
     */
    @OnClick({R.id.btn_create, R.id.btn_apply, R.id.layout_topbar_btn_left})
    public void OnClick(View v) {

        switch (v.getId()) {
            // 创建
            case R.id.btn_create: {
                // Both name and logo must be non-empty before creation is allowed; on success this
                // screen finishes after starting the next one.
                if (ILCApplication.sApp.getUserInfo().getName().equals("")
                        || ILCApplication.sApp.getUserInfo().getLogo().equals("")) {
                    DialogUtil dlUtil = new DialogUtil();
                    dlUtil.showTipAlert(mActivity, "申请失败", "您需要先完善个人名片后才能加入或者创建企业");
                } else {
                    this.startNextActivity(null, CompanyCreateActivity.class);
                    finish();
                }
            }
            break;

            // 申请或者加入
            case R.id.btn_apply: {
                // Only a pending application (status "0.0") turns this button into a cancel
                // action; a null status (no extras) or any other status takes the apply path.
                if (corpStatus != null && corpStatus.equals("0.0")) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                    params.addBodyParameter("id", corpId);
                    // Sends flg "0" together with the stored company id for the cancel request.
                    params.addBodyParameter("flg", "0");

                    sendRequest(params, RequestType.APPLYORCANCEL);
                } else {
                    // Unlike the create path, only the name is checked here, and both null and
                    // empty count as missing.
                    if (ILCApplication.sApp.getUserInfo().getName() == null
                            || ILCApplication.sApp.getUserInfo().getName().equals("")) {
                        showToast("请完善名片");
                    } else {
                        // Registers this instance under the key "CompanyLessActivity" and, unlike
                        // the create path, does not finish it here.
                        ActivityTaskManager.getInstance().putActivity("CompanyLessActivity", this);
                        this.startNextActivity(null, CompanyApplyActivity.class);
                    }
                }
            }
            break;

            // 返回
            case R.id.layout_topbar_btn_left:
                finish();
                break;

            default:
                break;
        }
    }

    // 请求回调
    @Override
    public void requestCallBack(String dataJson, RequestType type) {

        switch (type) {
            case APPLYORCANCEL:
                // The raw response text is shown as the toast, and the screen closes after any
                // APPLYORCANCEL reply.
                showToast(dataJson);
                this.finish();
                break;


            default:
                break;
        }

    }

    /**
     * A failed request shows nothing and leaves the screen open.
     */
    @Override
    public void requestFailed(String errorMsg, RequestType type) {

    }

    /**
     * Empty implementation required by the dialog listener interface; this screen takes no region
     * data.
     */
    @Override
    public void onDialogDone(String mPro, String mCity, String area) {

    }

}
