/*
 * Lets the user build a sales order: pick a customer, pick products, fill in each product row's
 * price, quantity and send and receive dates, then submit. The product rows are kept in a local
 * table through DataSqlUtils. onResume reloads that table into the adapter, and before either
 * picker opens, the table is wiped and rewritten from the adapter's current list. Submit checks
 * every row in order, then posts the rows as JSON together with the customer id. A reply clears
 * the table and closes the screen, while a failure only re-enables the submit button.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.SalesOrderAdapter;
import com.midetro.iling.comm.bean.SalesProductInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.DataSqlUtils;
import com.midetro.iling.comm.view.ListViewScroll;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: SalesOrderActivity 销售订单
 */
public class SalesOrderActivity extends BaseAutoActivity implements
        XListView.IXListViewListener {

    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.layout_s_1)
    private RelativeLayout mLayout1;
    @ViewInject(R.id.layout_s_2)
    private RelativeLayout mLayout2;
    @ViewInject(R.id.et_content)
    private EditText mEtContent;
    @ViewInject(R.id.btn_submit)
    private Button mBtnSure;
    @ViewInject(R.id.s_order_list)
    private ListViewScroll mOrderList;
    /** 客户名称 */
    @ViewInject(R.id.tv_show_kh)
    TextView mTvshowKH;
    @ViewInject(R.id.tv_show_chp)
    TextView mTvShowChp;
    SalesOrderAdapter mSalesOrderAdapter;

    /**
     * Singleton store holding the SalesProductInfo rows that make up the order in progress; it is
     * shared between this screen and the pickers it opens.
     */
    DataSqlUtils mDataSqlUtils;

    /**
     * Stays null until the customer picker returns a result. Submit refuses to send while it is
     * empty, and it is handed to the product picker.
     */
    private String khId;
    /**
     * Replaced in onResume by whatever the table returns. The delete callback removes entries from
     * it by the same position index the adapter reports.
     */
    List<SalesProductInfo> goodsList1 = new ArrayList<SalesProductInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order);
        ViewUtils.inject(this);
        mTvTitle.setText("销售订单录入");
        mBtnBack.setVisibility(View.VISIBLE);
        mSalesOrderAdapter = new SalesOrderAdapter(this);
        mDataSqlUtils = DataSqlUtils.getInstance();
        // 列表项删除回调：同时删除数据库中的记录
        mSalesOrderAdapter
                .setmItemDeleteClicked(new SalesOrderAdapter.onItemDeleteClicked() {
                    @Override
                    public void onItemDeleteClicked(int position) {
                        // Deletes the database row by its id first, then the list entry at the
                        // same position, and only then refreshes the view. The label is chosen
                        // from the adapter's list as it stands after the removal.
                        SalesProductInfo mInfo = mSalesOrderAdapter.dataList
                                .get(position);
                        DataSqlUtils mDataSqlUtils = DataSqlUtils.getInstance();
                        mDataSqlUtils.deleteSqlOne(SalesProductInfo.class,
                                mInfo.getId());
                        goodsList1.remove(position);
                        mSalesOrderAdapter.notifyDataSetChanged();
                        if (mSalesOrderAdapter.dataList == null
                                || mSalesOrderAdapter.dataList.size() == 0) {
                            mTvShowChp.setText("请选择产品");
                        } else {
                            mTvShowChp.setText("可继续添加产品");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSalesOrderAdapter.setFlag(1);
        // Reloads on every resume, including the return from the product picker, so the list
        // always shows the stored rows. A null result leaves the adapter's data as it was and
        // shows the "please choose products" label, while any non-null result shows the "continue
        // adding" label.
        goodsList1 = mDataSqlUtils.selectSqlAll(SalesProductInfo.class, null);
        if (goodsList1 != null) {
            mSalesOrderAdapter.setData(goodsList1);
            mTvShowChp.setText("可继续添加产品");
        } else {
            mTvShowChp.setText("请选择产品");
        }
        mSalesOrderAdapter.notifyDataSetChanged();
        mOrderList.setAdapter(mSalesOrderAdapter);
    }

    @OnClick({R.id.btn_submit, R.id.layout_s_1, R.id.layout_s_2,
            R.id.layout_topbar_btn_left})
    private void OnClick(View v) throws ParseException {
        switch (v.getId()) {
            case R.id.layout_s_1:
                // Clears the table and saves the adapter's current rows, so the table matches the
                // list shown before leaving. onResume reads those rows back when this screen
                // returns.
                mDataSqlUtils.deleteSqlAll(SalesProductInfo.class);
                if (mSalesOrderAdapter.dataList != null
                        && mSalesOrderAdapter.dataList.size() != 0) {
                    for (int i = 0; i < mSalesOrderAdapter.dataList.size(); i++) {
                        SalesProductInfo mProductInfo = mSalesOrderAdapter.dataList
                                .get(i);
                        mDataSqlUtils.saveDataToSql(mProductInfo);
                    }
                }
                Intent i = new Intent(this, SelectCustOrProActivity.class);
                i.putExtra("mType", 1);
                // Request code 1 is the only code that onActivityResult handles; it carries the
                // chosen customer name and id back.
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.enter_righttoleft,
                        R.anim.exit_righttoleft);
                break;
            case R.id.layout_s_2:
                // Same resync of table and list as in the customer case, done before the product
                // picker opens.
                mDataSqlUtils.deleteSqlAll(SalesProductInfo.class);
                if (mSalesOrderAdapter.dataList != null
                        && mSalesOrderAdapter.dataList.size() != 0) {
                    for (int i1 = 0; i1 < mSalesOrderAdapter.dataList.size(); i1++) {
                        SalesProductInfo mProductInfo = mSalesOrderAdapter.dataList
                                .get(i1);
                        mDataSqlUtils.saveDataToSql(mProductInfo);
                    }
                }
                Bundle bundle1 = new Bundle();
                bundle1.putInt("mType", 2);
                bundle1.putString("khId", khId);
                // Not started for a result. Rows chosen there reach this screen only through the
                // database reload in onResume.
                startNextActivity(bundle1, SelectCustOrProActivity.class);
                break;
            case R.id.btn_submit:
                // Checks run in this order: customer, then a non-empty list, then each row's
                // fields. Only the first failure is reported.
                if (TextUtils.isEmpty(khId)) {
                    showToast("请先选择客户");
                } else if (mSalesOrderAdapter.dataList == null
                        || mSalesOrderAdapter.dataList.size() == 0) {
                    showToast("请先选择产品");
                } else {
                    List<SalesProductInfo> mInfo = new ArrayList<SalesProductInfo>();
                    // Each failing check shows a toast and breaks, so the loop never reaches the
                    // last index and nothing is sent. For example, with three rows where row 2 has
                    // an empty quantity, the loop stops at i1 = 1 with "请填写第2个商品的订单数量".
                    for (int i1 = 0; i1 < mSalesOrderAdapter.dataList.size(); i1++) {
                        if (TextUtils.isEmpty(mSalesOrderAdapter.dataList.get(
                                i1).getXsPrice())) {
                            showToast("请填写第" + (i1 + 1) + "个商品的价格");
                            break;
                        } else if (CommonTools.parseOrZero(mSalesOrderAdapter.dataList
                                .get(i1).getXsPrice()) == 0) {
                            showToast("请填写第" + (i1 + 1) + "个商品的价格");
                            break;
                        } else if (TextUtils.isEmpty(mSalesOrderAdapter.dataList
                                .get(i1).getQty())) {
                            showToast("请填写第" + (i1 + 1) + "个商品的订单数量");
                            break;
                        } else if (CommonTools.parseOrZero(mSalesOrderAdapter.dataList
                                .get(i1).getQty()) == 0) {
                            showToast("请填写第" + (i1 + 1) + "个商品的订单数量");
                            break;
                        } else if (TextUtils.isEmpty(mSalesOrderAdapter.dataList
                                .get(i1).getSendDate())) {
                            showToast("请填写第" + (i1 + 1) + "个商品的出货日期");
                            break;
                        } else if (TextUtils.isEmpty(mSalesOrderAdapter.dataList
                                .get(i1).getReceiveDate())) {
                            showToast("请填写第" + (i1 + 1) + "个商品的到货日期");
                            break;
                        } else {
                            // 判断出货时间应当早于到货时间
                            try {
                                // A send date later than the receive date stops the loop, while
                                // equal dates pass. If either date fails to parse, the exception
                                // is only printed and the row is still added.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd");
                                Date d1 = sdf.parse(mSalesOrderAdapter.dataList
                                        .get(i1).getSendDate());
                                Date d2 = sdf.parse(mSalesOrderAdapter.dataList
                                        .get(i1).getReceiveDate());
                                if (d1.getTime() - d2.getTime() > 0) {
                                    showToast("第" + (i1 + 1) + "个商品的出货时间应早于到货时间");
                                    break;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            mInfo.add(mSalesOrderAdapter.dataList.get(i1));
                        }
                        // The request goes out only on the iteration for the last row, which is
                        // reached only if no earlier row hit a break. With three valid rows, it
                        // fires at i1 = 2 with all three rows in mInfo.
                        if (i1 == mSalesOrderAdapter.dataList.size() - 1) {
                            sendQuest(mGson.toJson(mInfo));
                            // Disabled so a second tap cannot post the same order twice. Both
                            // requestCallBack and requestFailed turn it back on.
                            mBtnSure.setClickable(false);
                        }
                    }

                }
                break;
            case R.id.layout_topbar_btn_left:
                finish();
                break;

        }
    }

    /**
     * 判断日期大小
     * 
     * @param sendDate
     * @param receiveDate
     * @throws Exception
     */
    public void DateCompare(String sendDate, String receiveDate)
            throws Exception {
        // Parse failures are not caught here; they pass to the caller through the throws clause.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = sdf.parse(sendDate);
        Date d2 = sdf.parse(receiveDate);
        if (d1.getTime() - d2.getTime() < 0) {
            showToast("出货时间应晚于到货时间");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. data is null when the picker closes without setting a result,
        // and in that case the customer is left unchanged.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    mTvshowKH.setText(data.getExtras().getString("khName"));
                    khId = data.getExtras().getString("khId");
                }
                break;

            default:
                break;
        }
    }

    private void sendQuest(String json) {
        // Sends the customer id, the trimmed remark, the logged-in user's name and company, and
        // the validated rows as gridJson.
        RequestParams params = new RequestParams();
        params.addBodyParameter("custId", khId);
        params.addBodyParameter("remark", mEtContent.getText().toString()
                .trim());
        params.addBodyParameter("username", ILCApplication.sApp.getUserInfo()
                .getCkUsername());
        params.addBodyParameter("companyName", ILCApplication.sApp
                .getUserInfo().getCompanyName());
        params.addBodyParameter("gridJson", json);
        // The reply is delivered to requestCallBack or requestFailed with the same OUTXSDD type.
        sendRequest(params, RequestType.OUTXSDD);
    }

    @Override
    public void configActionBar() {
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case OUTXSDD:
                // The server's reply text is shown to the user as it is.
                mBtnSure.setClickable(true);
                showToast(dataJson);
                mDataSqlUtils = DataSqlUtils.getInstance();
                // Clears the stored rows so the next sales order starts with an empty product
                // list.
                mDataSqlUtils.deleteSqlAll(SalesProductInfo.class);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void requestFailed(String error, RequestType type) {
        // Only the button is restored. The stored rows and the chosen customer are kept, so the
        // user can submit again without re-entering anything.
        mBtnSure.setClickable(true);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
