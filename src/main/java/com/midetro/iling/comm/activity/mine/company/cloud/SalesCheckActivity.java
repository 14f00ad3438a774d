/*
 * Screen that shows one sales order passed in by the launching Intent, loads the order's line
 * items from the server and lets the user approve it or delete it after a confirmation. onCreate
 * reads the order bean, a type code and two permission flags from the extras and fills the header
 * views. It then calls getData, whose SOCHECKDETAIL reply arrives in requestCallBack and reaches
 * the list through parseData. Both buttons first check the permission flag that matches the type.
 * Approving sends SOCHECKSUBMIT, while rejecting opens a dialog whose doClick sends
 * SALESORDERDELETE; either reply is shown as a toast and then the screen closes.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.SalesCheckInfoAdapter;
import com.midetro.iling.comm.bean.SalesOrderBean;
import com.midetro.iling.comm.bean.SalesOrderItemBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.AlertDialogFragment;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 销售审核
 */
public class SalesCheckActivity extends BaseAutoActivity implements XListView.IXListViewListener,
        AlertDialogFragment.DoClickListener {

    private Intent intent;
    private Bundle bundle;

    @ViewInject(R.id.tv_audit_topbar_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_audit_topbar_right)
    private TextView mTvRight;
    @ViewInject(R.id.btn_audit_topbar_left)
    private Button mBtnBack;

    @ViewInject(R.id.lv_audit_good)
    private XListView mLvAudit;

    @ViewInject(R.id.btn_audit_good_agree)
    private Button mBtnGoodAgree;
    @ViewInject(R.id.btn_audit_good_reject)
    private Button mBtnGoodReject;

    @ViewInject(R.id.tv_audit_good_trxcode)
    private TextView mTvTrxCode;
    @ViewInject(R.id.tv_audit_good_stock)
    private TextView mTvStock;
    @ViewInject(R.id.tv_audit_good_people)
    private TextView mTvPeople;
    @ViewInject(R.id.tv_audit_good_time)
    private TextView mTvTime;
    @ViewInject(R.id.tv_remark)
    private TextView remark;

    @ViewInject(R.id.tv_audit_zhidr)
    private TextView mTvZhidan;

    private ArrayList<SalesOrderItemBean> mList;
    private SalesCheckInfoAdapter mAdapter;

    private boolean refreshFlg;

    /**
     * Extras key under which the launcher must put the serialized SalesOrderBean; onCreate casts
     * and dereferences it without a null check.
     */
    private final String AUDTI_VALUE = "SalesOrderBean";
    private SalesOrderBean auditBean;


    /**
     * The code "1" or "2" picks which permission flag guards the buttons, and it is also sent in
     * every request and passed to the adapter; any other value skips the permission check
     * entirely.
     */
    private String type;
    /**
     * Permission flag read when type is "1"; an empty value or "0" blocks both approve and reject.
     */
    private String sodd;
    /**
     * Permission flag read when type is "2", with the same empty-or-"0" rule as sodd.
     */
    private String sofh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_check);

        ViewUtils.inject(this);

        intent = getIntent();
        bundle = intent.getExtras();
        auditBean = (SalesOrderBean) bundle.getSerializable(AUDTI_VALUE);
        type = bundle.getString("type");
        sodd=bundle.getString("sodd");
        sofh=bundle.getString("sofh");
        mBtnBack.setVisibility(View.VISIBLE);
        mTvTitle.setText("销售审核");

        // Null fields are shown as an empty string after the label, so the label alone remains
        // instead of the text "null".
        mTvStock.setText("仓库 " + (auditBean.getLocname() == null ? "" : auditBean.getLocname()));
        mTvTrxCode.setText("单号 " + auditBean.getSonbr());
        mTvPeople.setText("客户 " + (auditBean.getCustname() == null ? "" : auditBean.getCustname()));
        mTvTime.setText((auditBean.getIndate() == null ? "" : auditBean.getIndate()));
        remark.setText("备注 " + (auditBean.getRemark() == null ? "" : auditBean.getRemark()));
        mTvZhidan.setText("制单人 " + (auditBean.getZhiDanRen() == null ? "" : auditBean.getZhiDanRen()));

        mLvAudit.setPullLoadEnable(true);
        // The pull header is hidden and loading more is enabled, but onRefresh and onLoadMore only
        // stop the indicators, because the whole item list comes from the single detail request.
        mLvAudit.mHeaderView.setVisibility(View.GONE);
        mLvAudit.setFooterDividersEnabled(false);
        mLvAudit.setXListViewListener(this);

        mList = new ArrayList<SalesOrderItemBean>();
        mAdapter = new SalesCheckInfoAdapter(this);
        // The reply to this request is handled in requestCallBack under SOCHECKDETAIL, which fills
        // the adapter through parseData.
        getData();
        mAdapter.setType(type);
        mLvAudit.setAdapter(mAdapter);


    }

    /**
     * Asks for the order's line items, keyed by company name, order number and type.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
        params.addBodyParameter("trxCode", auditBean.getSonbr());
        params.addBodyParameter("type", type);
        sendRequest(params, RequestType.SOCHECKDETAIL);
    }

    /**
     * This no-argument overload builds the approval request; unlike the detail and delete
     * requests, it also carries the current user's username.
     */
    private void sendRequest() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
        params.addBodyParameter("username", ILCApplication.sApp.getUserInfo().getCkUsername());
        params.addBodyParameter("trxCode", auditBean.getSonbr());
        params.addBodyParameter("type", type);
        sendRequest(params, RequestType.SOCHECKSUBMIT);
    }

    /**
     * Deletes the whole order; it is reached only through the confirmation dialog's doClick.
     */
    private void sendReject() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
        params.addBodyParameter("trxCode", auditBean.getSonbr());
        params.addBodyParameter("type", type);
        sendRequest(params, RequestType.SALESORDERDELETE);
    }

    /**
     * The user's answer comes back through doClick, which this activity implements as the dialog's
     * listener.
     */
    protected void showAlertdialog() {
        AlertDialogFragment newAlert = AlertDialogFragment.newInstance("提示","是否删除整个订单?",
                "是", "否");
        newAlert.show(getFragmentManager(), "dialog");
    }

    @Override
    public void configActionBar() {

    }

    @OnClick(value = {
            R.id.btn_audit_topbar_left, R.id.btn_audit_good_agree,
            R.id.btn_audit_good_reject})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audit_topbar_left:
                finish();
                break;
            // 同意
            case R.id.btn_audit_good_agree:
                // Permission gate: for example, type "2" with sofh "0" shows the toast and returns
                // before any request is sent.
                if ("1".equals(type)) {
                    if (TextUtils.isEmpty(sodd) || sodd.equals("0")) {
                        showToast("您没有此权限，如果需要，请联系您的管理员。");
                        return;
                    }
                }else if ("2".equals(type)) {
                    if (TextUtils.isEmpty(sofh)|| sofh.equals("0")) {
                        showToast("您没有此权限，如果需要，请联系您的管理员。");
                        return;
                    }
                }
                sendRequest();
                break;
            // 拒绝
            case R.id.btn_audit_good_reject:
                // This check repeats the approve gate, so a change to the permission rule has to
                // be made in both branches.
                if ("1".equals(type)) {
                    if (TextUtils.isEmpty(sodd) || sodd.equals("0")) {
                        showToast("您没有此权限，如果需要，请联系您的管理员。");
                        return;
                    }
                }else if ("2".equals(type)) {
                    if (TextUtils.isEmpty(sofh)|| sofh.equals("0")) {
                        showToast("您没有此权限，如果需要，请联系您的管理员。");
                        return;
                    }
                }
                showAlertdialog();
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the JSON array of items, empties the adapter's current list, appends the items to
     * mList and gives mList back to the adapter. The item count then appears at the right of the
     * top bar; for example, three items show "3".
     */
    private void parseData(String dataJson) {
        LinkedList<SalesOrderItemBean> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<SalesOrderItemBean>>() {
        }.getType());
        mAdapter.getmList().clear();
        mList.addAll(list);
        mAdapter.setmList(mList);
        mAdapter.notifyDataSetChanged();
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(mList.size() + "");
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        // The submit and delete replies are treated as message text for the toast before the
        // screen finishes; only the detail reply is parsed as JSON.
        switch (type) {
            case SOCHECKSUBMIT:
                showToast(dataJson);
                finish();
                break;
            case SOCHECKDETAIL:
                parseData(dataJson);
                break;
            case SALESORDERDELETE:
                showToast(dataJson);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {

    }

    @Override
    public void onRefresh() {
        mLvAudit.stopRefresh();
        mLvAudit.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        mLvAudit.stopRefresh();
        mLvAudit.stopLoadMore();
    }

    @Override
    public void doClick(int selected) {
        // Only the value 1 sends the delete; any other selection leaves the order unchanged and
        // keeps the screen open.
        if (selected == 1) {
            sendReject();
        }
    }

}
