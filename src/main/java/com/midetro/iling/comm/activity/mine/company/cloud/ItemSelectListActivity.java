/*
 * Searches a company's goods page by page, either across all items (type 1) or within one
 * warehouse (any other type), and lets the user pick one row to keep locally. The search text
 * comes from the edit field, typed by the user or filled in from a QR scan result. onRefresh and
 * onLoadMore set pageIndex and refreshFlg and send the request. requestCallBack then reads the
 * same two fields to replace or append adapter rows, and requestFailed reads them to roll back the
 * page. Tapping a row saves it through DataSqlUtils unless a saved row already has that item code,
 * then leaves the screen.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.WarehouseItemSelectAdapter;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.DataSqlUtils;
import com.midetro.iling.comm.view.XListView;
import com.midetro.lib.zxing.camera.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品选择
 */
public class ItemSelectListActivity extends BaseAutoActivity implements
        XListView.IXListViewListener {

    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;

    @ViewInject(R.id.layout_topbar_btn_right)
    private Button mButton;

    @ViewInject(R.id.et_content_shop)
    private EditText mEtNum;

    @ViewInject(R.id.list)
    private XListView mListView;

    /**
     * Request code given to startActivityForResult for the scanner; onActivityResult acts only
     * when this code comes back.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private WarehouseItemSelectAdapter adapter;

    /**
     * One-based page number sent as "pnum". onRefresh resets it to 1, onLoadMore increments it,
     * and a failed load-more decrements it again.
     */
    private int pageIndex = 1;

    private List<AuditListBean> dataList;

    /**
     * Chooses the request: 1 sends ITEMSEARCH, any other value sends the warehouse-scoped
     * GOODSSEARCH. A value of 2 also changes the row id on selection.
     */
    private int type;

    /**
     * Sent as "ckId" only by the warehouse search; stays null when the caller gives no
     * "warehouseId" extra.
     */
    private String warehouseId;

    List<AuditListBean> submitList;

    /**
     * Refilled with every saved row on each tap and used only for the duplicate check.
     */
    List<AuditListBean> goodsList1 = new ArrayList<AuditListBean>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_select_list);
        ViewUtils.inject(this);
        mButton.setVisibility(View.VISIBLE);
        mButton.setBackground(getResources().getDrawable(R.drawable.shop_code));
        // Defaults to 1 when the extra is absent, so such a caller gets the general item search.
        type = getIntent().getIntExtra("type", 1);
        warehouseId = getIntent().getStringExtra("warehouseId");
        getIntent().getStringExtra("list");
        dataList = new ArrayList<AuditListBean>();
        initView();
    }

    private void initView() {
        mTvTitle.setText("请选择商品");
        mBtnBack.setVisibility(View.VISIBLE);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setFooterDividersEnabled(false);
        adapter = new WarehouseItemSelectAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the list header occupies position 0
                position = position - 1;
                // Indexes the adapter's own list, so position must already be shifted past the
                // header.
                AuditListBean mSalesProductInfo = adapter.data.get(position);
                // For type 2 the row's id is set to its item code, unique among the saved rows
                // (a repeated code is refused below), so its insert never clashes.
                if (type == 2)
                    mSalesProductInfo.setId(mSalesProductInfo.getItemCode());

                // Default quantity: an empty chgQty takes the row's count, e.g. count "5" with
                // chgQty "" becomes chgQty "5".
                if (TextUtils.isEmpty(mSalesProductInfo.getChgQty())) {
                    mSalesProductInfo.setChgQty(adapter.data.get(position)
                            .getCount());
                }
                DataSqlUtils mDataSqlUtils = DataSqlUtils.getInstance();
                // A null condition loads all saved rows. The match is on item code only, so any
                // saved row with the same code blocks the pick, whatever its warehouse.
                goodsList1 = mDataSqlUtils.selectSqlAll(AuditListBean.class, null);
                if (goodsList1 != null) {
                    for (int k = 0; k < goodsList1.size(); k++) {
                        if (mSalesProductInfo.getItemCode().equals(
                                goodsList1.get(k).getItemCode())) {
                            showToast("已添加此商品");
                            return;
                        }
                    }
                }

                // Only a new item code reaches here; it is stored and the screen closes. A
                // duplicate returns early, showing a toast and keeping the screen open.
                mDataSqlUtils.saveDataToSql(mSalesProductInfo);
                onBackPressed();
            }
        });
        // Loads page 1 as soon as the screen opens, then wires the keyboard search action.
        onRefresh();
        QR_CODE();
    }

    @OnClick({R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right,
            R.id.btn_search})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                onRefresh();
                break;
            case R.id.layout_topbar_btn_left:
                finish();
                break;
            case R.id.layout_topbar_btn_right:
                Intent intent = new Intent();
                intent.setClass(ItemSelectListActivity.this,
                        MipcaActivityCapture.class);
                // CLEAR_TOP removes activities above an existing scanner instance, so the result
                // comes back from a single scanner.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // A cancelled scan leaves the search field unchanged.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The scanned text replaces the search text, so the refresh that follows
                    // searches by the scanned code.
                    mEtNum.setText(bundle.getString("result"));
                    onRefresh();
                }
                break;
        }

    }

    private void QR_CODE() {
        mEtNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // UNSPECIFIED is accepted alongside SEARCH and DONE; a hardware Enter key reports
                // that value with a non-null key event.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    // A null event comes from a soft-keyboard action and is treated as key-up. For
                    // a key event, down and up both arrive, but only up searches, so one press
                    // gives one search.
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            onRefresh();
                            break;
                        default:
                            break;
                    }
                    // Both key-down and key-up are consumed, so the field gets no newline from
                    // Enter.
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void sendRequestSearch() {
        mParams = new RequestParams();
        mParams.addBodyParameter("companyName", ILCApplication.sApp
                .getUserInfo().getCompanyName());
        mParams.addBodyParameter("item", mEtNum.getText().toString());
        mParams.addBodyParameter("pnum", pageIndex + "");
        // Page size 10, the same threshold requestCallBack uses to decide whether more pages may
        // exist.
        mParams.addBodyParameter("num", "10");
        sendRequest(mParams, RequestType.ITEMSEARCH);
    }

    private void sendRequestOutSearch() {
        mParams = new RequestParams();
        mParams.addBodyParameter("companyName", ILCApplication.sApp
                .getUserInfo().getCompanyName());
        mParams.addBodyParameter("ckId", warehouseId);
        mParams.addBodyParameter("item", mEtNum.getText().toString());
        mParams.addBodyParameter("pnum", pageIndex + "");
        mParams.addBodyParameter("num", "10");
        sendRequest(mParams, RequestType.GOODSSEARCH);
    }

    /**
     * True for a first-page request and false for a load-more. The callbacks read it to replace or
     * append rows, and requestFailed reads it to decide whether to undo the page step.
     */
    private boolean refreshFlg = true;

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refreshFlg = true;
        pageIndex = 1;
        if (type == 1) {
            sendRequestSearch();
        } else {
            sendRequestOutSearch();
        }
        // The pull indicators stop right after the request is sent, not when the response arrives.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        refreshFlg = false;
        // After pages 1 and 2 have loaded, this asks for pnum 3.
        pageIndex++;
        if (type == 1) {
            sendRequestSearch();
        } else {
            sendRequestOutSearch();
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestFailed(String error, RequestType type) {
        // Only a failed load-more rolls back. If pnum 3 fails, pageIndex returns to 2, so the next
        // pull asks for 3 again. A failed refresh already sits at page 1.
        if (!refreshFlg && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case ITEMSEARCH:
                List<AuditListBean> list = mGson.fromJson(dataJson,
                        new TypeToken<List<AuditListBean>>() {
                        }.getType());
                // Gson can return null for an empty body; an empty list keeps the size checks
                // below from failing.
                if (list == null) {
                    list = new ArrayList<AuditListBean>();
                }
                // A full page of 10 suggests more may follow, so the load-more footer shows. Seven
                // rows hide it.
                if (list.size() >= 10) {
                    mListView.mFooterView.setVisibility(View.VISIBLE);
                } else {
                    mListView.mFooterView.setVisibility(View.GONE);
                }
                // A refresh replaces all rows. A load-more that brings nothing shows "all loaded"
                // and keeps the rows. Otherwise the new page is appended.
                if (refreshFlg) {
                    adapter.data.clear();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                } else if (list == null || list.size() == 0)
                    Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
                else {
                    adapter.data.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
            // Handled exactly like ITEMSEARCH: footer by page size, replace on refresh, append or
            // "all loaded" on load-more.
            case GOODSSEARCH:
                List<AuditListBean> list1 = mGson.fromJson(dataJson,
                        new TypeToken<List<AuditListBean>>() {
                        }.getType());
                if (list1 == null) {
                    list1 = new ArrayList<AuditListBean>();
                }
                if (list1.size() >= 10) {
                    mListView.mFooterView.setVisibility(View.VISIBLE);
                } else {
                    mListView.mFooterView.setVisibility(View.GONE);
                }
                if (refreshFlg) {
                    adapter.data.clear();
                    adapter.setData(list1);
                    adapter.notifyDataSetChanged();
                } else if (list1 == null || list1.size() == 0)
                    Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
                else {
                    adapter.data.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
