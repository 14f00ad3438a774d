/*
 * Builds a stock-in or stock-out bill. The "type" extra sets the titles and the adapter mode; the
 * user then picks a warehouse and goods, enters counts and submits. Before it opens the warehouse
 * or goods picker, the screen writes the adapter's rows to the local AuditListBean table, and
 * onResume reloads that table into the adapter, so the table carries the list across screens.
 * Submission checks the warehouse, a non-empty list and each row's count, plus stock limits for
 * stock-out, then posts the rows as JSON. After a goods pick that added rows, a dialog offers to
 * keep adding or move on to SubmitListActivity.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.InputStorageAdapter;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.bean.SalesProductInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.DataSqlUtils;
import com.midetro.iling.comm.view.AlertDialogFragment;
import com.midetro.iling.comm.view.ListViewScroll;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class InputStorageActivity extends BaseAutoActivity implements
        AlertDialogFragment.DoClickListener {

    public static final int GOODS_SELECTED = 0x05;
    public static final int QR_CODE = 0x06;
    /**
     * Request code for the warehouse picker; onActivityResult matches on it to read the chosen
     * warehouse id and name.
     */
    public static final int CK_CODE = 0x07;
    @ViewInject(R.id.layout_s_2_shop)
    RelativeLayout mLayoutShop;
    DataSqlUtils mDataSqlUtils;
    /**
     * Replaced by the table's contents on every onResume; the delete callback removes from it by
     * the same position it reads from the adapter's dataList.
     */
    List<AuditListBean> goodsList1 = new ArrayList<AuditListBean>();
    @ViewInject(R.id.tv_inorout_shop)
    private TextView mTvinout;
    @ViewInject(R.id.tv_show_shop)
    private TextView mTvshow;
    @ViewInject(R.id.layout_show_sh)
    private LinearLayout mLinearLayout;
    @ViewInject(R.id.warehouse_selected)
    private TextView mTvWarehouseSelected;
    @ViewInject(R.id.shop_list)
    private ListViewScroll mListDate;
    @ViewInject(R.id.sure)
    private Button btn_sure;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.rl_submit)
    private RelativeLayout mRlSubmit;
    /**
     * 1入库2出库
     */
    private int type;
    private InputStorageAdapter mInputStorageAdapter;
    @ViewInject(R.id.et_content_shop)
    private EditText note;
    /**
     * 仓库ID
     */
    private String warehouseId;
    /** Row count when the goods picker opened; -1 when it is not open. */
    private int picking = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_storage);
        ViewUtils.inject(this);
        // An absent extra gives 1 (stock-in); initView treats every value other than 1 as
        // stock-out.
        type = getIntent().getIntExtra("type", 1);// 1入库，2出库
        mInputStorageAdapter = new InputStorageAdapter(this);
        mDataSqlUtils = DataSqlUtils.getInstance();
        btn_sure.setClickable(true);
        initView();
    }

    private void initView() {

        mBtnBack.setVisibility(View.VISIBLE);
        if (type == 1) {
            mTvTitle.setText("入库");
            mTvinout.setText("入库商品");
            mInputStorageAdapter.setType(1);
        } else {
            mTvTitle.setText("出库");
            mTvinout.setText("出库商品");
            mInputStorageAdapter.setType(2);
        }

        mRlSubmit.setVisibility(View.VISIBLE);
        mInputStorageAdapter
                .setmItemDeleteClicked((int position) -> {
                    AuditListBean mInfo = mInputStorageAdapter.dataList.get(position);
                    DataSqlUtils mDataSqlUtils = DataSqlUtils.getInstance();
                    mDataSqlUtils.deleteSqlOne(AuditListBean.class, mInfo.getId());
                    goodsList1.remove(position);
                    mInputStorageAdapter.notifyDataSetChanged();
                    // The hint text and the visibility of the list section follow the adapter's
                    // remaining row count, not goodsList1.
                    if (mInputStorageAdapter.dataList == null || mInputStorageAdapter.dataList.size() == 0) {
                        mTvshow.setText("请选择商品");
                        mLinearLayout.setVisibility(View.GONE);
                    } else {
                        mTvshow.setText("可继续添加商品");
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The table is the source of truth on each resume; a null result hides the list section
        // and shows the "select goods" hint.
        goodsList1 = mDataSqlUtils.selectSqlAll(AuditListBean.class, null);
        if (goodsList1 != null) {
            mLinearLayout.setVisibility(View.VISIBLE);
            mInputStorageAdapter.setData(goodsList1);
            mTvshow.setText("可继续添加商品");
            btn_sure.setClickable(true);
        } else {
            mLinearLayout.setVisibility(View.GONE);
            mTvshow.setText("请选择商品");
        }

        mInputStorageAdapter.notifyDataSetChanged();
        mListDate.setAdapter(mInputStorageAdapter);
        // A goods pick that added a row asks whether to go on adding.
        if (goodsList1 != null && picking >= 0 && goodsList1.size() > picking)
            showAlertdialog();
        // Reset on every resume, so returning later from the warehouse picker cannot show the
        // dialog again. Example: picking is 2 when the goods picker opens, and the table holds 3
        // rows on return, so the dialog shows.
        picking = -1;
    }

    /**
     * Handles clicks on the views bound by this annotation; each case switches on the view id.
     */
    @OnClick({2131231342, 2131231836, 2131232081, 2131231337, 2131231336, 2131231338})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.warehouse_selected:
            case R.id.img_select_item:
                // 跳转前先把当前列表存入数据库，返回时在onResume中恢复
                mDataSqlUtils.deleteSqlAll(AuditListBean.class);
                if (mInputStorageAdapter.dataList != null && mInputStorageAdapter.dataList.size() != 0) {
                    for (int j = 0; j < mInputStorageAdapter.dataList.size(); j++) {
                        AuditListBean mProductInfo = mInputStorageAdapter.dataList.get(j);
                        mDataSqlUtils.saveDataToSql(mProductInfo);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                // The result comes back in onActivityResult under CK_CODE.
                startNextActivityForResult(bundle, SalesWarehouseListActivity.class, CK_CODE);
                break;
            case R.id.layout_s_2_shop:
                // Stock-out needs a warehouse before goods are picked, because warehouseId is
                // passed to the goods picker; stock-in may pick goods without one.
                if (type == 2 && TextUtils.isEmpty(warehouseId)) {
                    showToast("请先选择仓库");
                    break;
                }
                mDataSqlUtils.deleteSqlAll(AuditListBean.class);
                if (mInputStorageAdapter.dataList != null && mInputStorageAdapter.dataList.size() != 0) {
                    for (int j = 0; j < mInputStorageAdapter.dataList.size(); j++) {
                        AuditListBean mProductInfo = mInputStorageAdapter.dataList.get(j);
                        mDataSqlUtils.saveDataToSql(mProductInfo);
                    }
                }
                Bundle b = new Bundle();
                b.putInt("type", type);
                b.putString("warehouseId", warehouseId);
                // Records the row count before the picker opens; onResume compares the reloaded
                // table size against it.
                picking = mInputStorageAdapter.getCount();
                // Not started for a result: picked goods come back only through the local table
                // that onResume reads.
                startNextActivity(b, ItemSelectListActivity.class);
                break;
            case R.id.sure:
                // Checks run in order: warehouse, then a non-empty list, then each row. The first
                // failure shows a toast and nothing is sent.
                if (TextUtils.isEmpty(warehouseId)) {
                    showToast("请先选择仓库");
                    break;
                }
                if (mInputStorageAdapter.dataList == null
                        || mInputStorageAdapter.dataList.size() == 0) {
                    showToast("请先选择商品");
                    break;
                }
                List<AuditListBean> mInfo = new ArrayList<AuditListBean>();
                for (int i = 0; i < mInputStorageAdapter.dataList.size(); i++) {
                    if (TextUtils.isEmpty(mInputStorageAdapter.dataList.get(i)
                            .getCount())) {
                        // Row numbers in toasts are 1-based: the third row (i = 2) is reported as
                        // 第3个.
                        showToast("请填写第" + (i + 1) + "个商品的数量");
                        return;
                    } else {
                        // A count that is not a number, or a count of 0 or 0.0, is rejected the
                        // same way as an empty one.
                        double k = CommonTools.parseOrZero(mInputStorageAdapter.dataList.get(i)
                                .getCount());
                        if (k == 0) {
                            showToast("请填写第" + (i + 1) + "个商品的数量");
                            return;
                        }
                        if (type == 2) {
                            // For stock-out, each row's count is compared with its getChgQty
                            // value.
                            double kk= Double.parseDouble(mInputStorageAdapter.dataList.get(i)
                                    .getCount());
                            double jj;
                            // A stock value that cannot be parsed is reported the same way as a
                            // count above stock.
                            try {
                                jj= Double.parseDouble(mInputStorageAdapter.dataList.get(i)
                                        .getChgQty());
                            } catch (NumberFormatException e) {
                                showToast("第"+(i+1)+"商品的数量不能超过库存");
                                return;
                            }
                            // Equal values pass. Example: count "5" with stock "3" is rejected,
                            // and count "3" with stock "3" is accepted.
                            if(kk>jj){
                                showToast("第"+(i+1)+"商品的数量不能超过库存");
                                return;
                            }
                        }
                        mInfo.add(mInputStorageAdapter.dataList.get(i));
                    }

                }

                sendSubmitRequest(mInfo);
                // Disabled after sending so the bill cannot be submitted twice; requestCallBack
                // and requestFailed both re-enable it.
                btn_sure.setClickable(false);
                break;

            case R.id.layout_topbar_btn_left:
                finish();
                break;


            default:
                break;
        }
    }

    /**
     * 询问是否继续添加的对话框
     */
    protected void showAlertdialog() {
        // Arguments are title, message, and the texts of the two buttons.
        AlertDialogFragment newAlert = AlertDialogFragment.newInstance("提示",
                "添加成功，是否继续添加", "是", "否");
        newAlert.show(getFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. On RESULT_OK, data is read without a null check, so the
        // picker must return an Intent holding "id" and "name".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CK_CODE:
                    warehouseId = data.getStringExtra("id");
                    mTvWarehouseSelected.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * mParams and mGson are not declared here and come from BaseAutoActivity. Company name and
     * warehouse account come from the logged-in user, and the type goes out as a string such as
     * "1".
     */
    private void sendSubmitRequest(List<AuditListBean> dataList) {
        mParams = new RequestParams();
        mParams.addBodyParameter("companyName",
                ILCApplication.sApp.getUserInfo().getCompanyName());
        mParams.addBodyParameter("ckAccount",
                ILCApplication.sApp.getUserInfo().getCkUsername());
        mParams.addBodyParameter("orderDetail", mGson.toJson(dataList));
        mParams.addBodyParameter("remark", note.getText().toString());
        mParams.addBodyParameter("type", type + "");
        mParams.addBodyParameter("ckId", warehouseId);
        sendRequest(mParams, RequestType.BILLSUBMIT);
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case BILLSUBMIT:
                btn_sure.setClickable(true);
                // The server's response text is shown as it arrives.
                showToast(dataJson);
                mDataSqlUtils = DataSqlUtils.getInstance();
                // The table is cleared on success so the next time this screen opens it starts
                // with an empty list.
                mDataSqlUtils.deleteSqlAll(AuditListBean.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        switch (type) {
            case BILLSUBMIT:
                // On failure the rows and the table are kept, and the button is enabled again so
                // the user can retry.
                showToast(error);
                btn_sure.setClickable(true);
                break;
            case ITEMSEARCH:
                showToast("没有找到商品");
                break;
            default:
                break;
        }
    }

    @Override
    public void configActionBar() {


    }

    @Override
    public void doClick(int selected) {
        // Any choice other than 1 hands the picked rows to SubmitListActivity (under the key it
        // reads), with the current type and warehouse id, and closes this screen.
        if (selected != 1) {
            getSharedPreferences(getString(R.string.warehouse), MODE_PRIVATE).edit()
                    .putString("submitList", mGson.toJson(mInputStorageAdapter.dataList)).commit();
            Bundle b = new Bundle();
            b.putInt("type", type);
            b.putString("ckId", warehouseId);
            startNextActivity(b, SubmitListActivity.class);
            finish();
        }
    }

}
