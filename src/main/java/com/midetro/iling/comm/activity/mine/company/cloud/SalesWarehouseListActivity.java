/*
 * Lets the user pick a warehouse and hands the choice back to the calling screen. onCreate binds
 * the views, stores this instance in a static field, reads the "flag" extra and sends the storage
 * request before building the list and its adapter. requestCallBack parses the reply into
 * SimpleInfo rows, replaces dataList with them and passes that list to the adapter. Tapping a row
 * returns its id and name with RESULT_OK and closes the screen, and pulling down sends the same
 * storage request again.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.WarehouseSelectListAdapter;
import com.midetro.iling.comm.bean.SimpleInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class SalesWarehouseListActivity extends BaseAutoActivity implements XListView.IXListViewListener {

    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static SalesWarehouseListActivity mSalesWarehouseListActivity;

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;

    @ViewInject(R.id.list)
    private XListView mListView;

    private WarehouseSelectListAdapter mWarehouseSelectListAdapter;

    /**
     * Backing rows for the list; the click handler maps tapped positions into this list and
     * requestCallBack passes this same object to the adapter.
     */
    LinkedList<SimpleInfo> dataList = new LinkedList<SimpleInfo>();
    
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_select_list);
        ViewUtils.inject(this);

        mSalesWarehouseListActivity = this;
        
        // 1 when the caller sets no "flag" extra.
        flag = getIntent().getIntExtra("flag", 1);
        
        mTvTitle.setText("请选择仓库");
        mBtnBack.setVisibility(View.VISIBLE);
        // The storage request goes out before the adapter is built; its answer is applied in
        // requestCallBack.
        sendRequesetStorage();

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setFooterDividersEnabled(false);
        mWarehouseSelectListAdapter = new WarehouseSelectListAdapter(this);
        mWarehouseSelectListAdapter.notifyDataSetChanged();
        mListView.setAdapter(mWarehouseSelectListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 列表首行为下拉刷新头部
                position -= 1;
                // The pull-down header sits at index 0, so tapping the first warehouse gives
                // position 1, shifted to 0; the header itself becomes -1 and the bounds check
                // drops it, as it drops footer taps past the last row.
                if (dataList != null && position >= 0 && dataList.size() > position) {
                    SimpleInfo info = dataList.get(position);
                    
                    // The caller gets the warehouse id under "id" and its name under "name" once
                    // this screen finishes.
                    Intent data = new Intent();
                    data.putExtra("id", info.getCkId());
                    data.putExtra("name", info.getCkName());
                    setResult(RESULT_OK, data);
                    
                    finish();
                }
            }
        });
    }

    private void sendRequesetStorage() {
        // A new RequestParams is built on every call, so repeated refreshes don't pile duplicate
        // body parameters onto the inherited mParams.
        mParams = new RequestParams();
        mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
        mParams.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
        // The warehouse account comes from getCkUsername on the logged-in user, next to the user
        // id and company name.
        mParams.addBodyParameter("ckAccount", ILCApplication.sApp.getUserInfo().getCkUsername());
        sendRequest(mParams, RequestType.GETSTORAGE);
    }

    @OnClick({R.id.layout_topbar_btn_left})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_btn_left:
                finish();
                break;
        }
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {

        // The anonymous TypeToken subclass keeps the LinkedList<SimpleInfo> element type at run
        // time so Gson builds SimpleInfo objects.
        LinkedList<SimpleInfo> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<SimpleInfo>>() {
        }.getType());
        // Each answer (create or refresh) replaces the rows shown.
        dataList.clear();
        dataList.addAll(list);
        // The adapter receives the same dataList object, so rows it shows line up with the
        // positions the click handler reads.
        mWarehouseSelectListAdapter.setData(dataList);
        mWarehouseSelectListAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailed(String error, RequestType type) {

    }

    @Override
    public void onRefresh() {
        // Both pull indicators are closed at once, before the new request is sent, so the spinner
        // does not wait for the answer.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        sendRequesetStorage();
    }

    @Override
    public void onLoadMore() {

    }
}
