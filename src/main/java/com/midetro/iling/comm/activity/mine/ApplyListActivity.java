/*
 * Shows a paged list of applications for the user's company, loaded ten at a time with an
 * APPLYLIST request and appended into mResults, which the adapter displays. Pull-to-refresh resets
 * to page 1, while load-more advances currentPage before sending. requestCallBack and
 * requestFailed then append the page or step the page number back. Tapping a row opens
 * CompanyAcceptActivity for a result, and an OK result clears the list and reloads from page 1.
 * Any change to mResults must be followed by notifyDataSetChanged so the adapter's rows stay in
 * step.
 */
package com.midetro.iling.comm.activity.mine;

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
import com.midetro.iling.comm.adapter.ApplyListAdapter;
import com.midetro.iling.comm.bean.ApplyInfoBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 申请处理列表
 */
public class ApplyListActivity extends BaseAutoActivity implements XListView.IXListViewListener {

    /**
     * The adapter is built on this same list object, so it is cleared and appended in place and
     * never reassigned.
     */
    private ArrayList<ApplyInfoBean> mResults = new ArrayList<ApplyInfoBean>();
    private ApplyListAdapter mAdapter;

    @ViewInject(R.id.layout_topbar_btn_right)
    private Button mBtnMore;
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.lv_apply)
    private XListView mListView;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.txt_conpanyname)
    private TextView mTvCompanyname;
    @ViewInject(R.id.txt_nodata)
    private TextView mTvNoData;
    /**
     * This is the 1-based page sent as pnum. Empty or failed responses lower it again but never
     * below 1.
     */
    private int currentPage = 1;
    /**
     * Request code for CompanyAcceptActivity, and onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    static final int CODE_APPLY = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);
        // Must come after setContentView so the annotated view fields are found before init uses
        // them.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        mTvTitle.setText(getResources().getString(
                R.string.title_activity_apply_list));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setText(getResources().getString(
                R.string.mime_btntop_back));
        // Reads the stored user info, so a logged-in user is expected before this screen opens.
        mTvCompanyname.setText(ILCApplication.sApp.getUserInfo().getCorpName());
        mListView.setPullLoadEnable(true);
        // The adapter keeps mResults itself, so later mutations plus notifyDataSetChanged refresh
        // the rows.
        mAdapter = new ApplyListAdapter(this, mResults);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 列表第一项是下拉刷新的头部
                position = position - 1;
                // Rows outside the data are ignored; with 10 results, a tap at position 11 becomes
                // 10, which is not below size, so it returns.
                if ((null == mResults) || (position >= mResults.size())
                        || (position < 0)) {
                    return;
                }

                ApplyInfoBean mUser = mResults.get(position);
                Bundle b = new Bundle();
                // The whole bean is handed on under the key "ApplyInfoBean".
                b.putSerializable("ApplyInfoBean", mUser);
                startNextActivityForResult(b, CompanyAcceptActivity.class, CODE_APPLY);
            }
        });

        // Loads page 1 as soon as the screen is set up.
        WebRequest();

    }

    /**
     * 点击事件
     */
    @OnClick(R.id.layout_topbar_btn_left)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_topbar_btn_left:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 网络请求
     */
    private void WebRequest() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
        params.addBodyParameter("id", ILCApplication.sApp.getUserInfo().getCorpId());
        // Page number as text, with num fixed at 10 items per page.
        params.addBodyParameter("pnum", currentPage + "");
        params.addBodyParameter("num", "10");
        sendRequest(params, RequestType.APPLYLIST);

    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestCallBack(java.lang.String dataJson, RequestType type) {
        switch (type) {
            case APPLYLIST:
                // 申请列表
                try {
                    // The response is parsed as a JSON array of beans; malformed data throws into
                    // the catch, which shows a toast and leaves currentPage unchanged.
                    ArrayList<ApplyInfoBean> newList = mGson.fromJson(dataJson,
                            new TypeToken<ArrayList<ApplyInfoBean>>() {
                            }.getType());

                    if (newList != null) {
                        mResults.addAll(newList);
                    }

                    if (newList == null || newList.size() < 1) {
                        // An empty page undoes the advance; if load-more moved from 2 to 3 and
                        // page 3 was empty, it returns to 2, so the next load-more asks for 3
                        // again.
                        currentPage--;
                        if (currentPage < 1) {
                            currentPage = 1;
                        }

                        // Only an empty list means there is no data at all. An empty later page
                        // just means the end of the list.
                        if (mResults.isEmpty()) {
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
                        }

                    }
                    // Runs after every successful parse, even an empty one.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.data_error));
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void requestFailed(java.lang.String error, RequestType type) {

        switch (type) {
            case APPLYLIST:
                // The page advanced in onLoadMore was not loaded, so step back to it.
                if (currentPage > 1) {
                    currentPage--;
                }
                // falls through to stop the list animations
            case APPROVEORREFUSE:

                // Both indicators are stopped because the failure may follow either a refresh or a
                // load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared before the request so the reloaded first page does not follow stale
        // rows.
        mResults.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        WebRequest();
        // The indicators stop right after the request is issued, without waiting for its response.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; requestCallBack and requestFailed step it back if this page
        // brings nothing.
        currentPage++;
        WebRequest();
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_APPLY:
                    // Reloads from page 1 so the list reflects what was done on the detail screen.
                    mResults.clear();
                    mAdapter.notifyDataSetChanged();
                    currentPage = 1;
                    WebRequest();
                    break;
                default:
                    break;
            }
        }
    }
}
