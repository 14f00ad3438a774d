/*
 * Shows a paged list of circle members fetched for the current user id, ten per page, in an
 * XListView backed by MyGroupListAdapter in type 2 mode. onResume and pull-to-refresh reset to
 * page one and replace the list, while load-more advances pageIndex and appends. Every request
 * goes through sendRequest, and requestCallBack or requestFailed then read refreshFlg to decide
 * whether to replace, append or roll back the page number. mRefreshing marks a page-one request as
 * in flight so that load-more is ignored meanwhile.
 */
package com.midetro.iling.comm.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.MyGroupListAdapter;
import com.midetro.iling.comm.bean.CircleMember;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 屏蔽列表
 *
 */
public class ShieldActivity extends BaseAutoActivity implements
        XListView.IXListViewListener {

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;

    @ViewInject(R.id.list_ping_view)
    private XListView mListView;

    private MyGroupListAdapter mMyGroupListAdapter;

    /**
     * True when the current request is a page-one reload whose result replaces the list, false for
     * a page that is appended.
     */
    private boolean refreshFlg = true;
    private boolean mRefreshing = false;
    /**
     * One-based page number sent as "pnum"; it is static, so it is shared by every instance of
     * this activity.
     */
    private static int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield);
        ViewUtils.inject(this);

        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setText("返回");

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mTvTitle.setText("屏蔽");

        mMyGroupListAdapter = new MyGroupListAdapter(this);
        mMyGroupListAdapter.setType(2);
        mListView.setAdapter(mMyGroupListAdapter);

        mMyGroupListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFlg = true;
        pageIndex = 1;
        sendRequest();
    }

    protected void sendRequest() {
        // Only a page-one reload sets mRefreshing; either callback clears it when it fires.
        mRefreshing = refreshFlg;
        RequestParams mParams = new RequestParams();
        mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
                .getId());
        // Page size of ten, the same number requestCallBack uses to decide whether to show the
        // footer.
        mParams.addBodyParameter("num", "10");
        mParams.addBodyParameter("pnum", pageIndex + "");
        sendRequest(mParams, RequestType.GET_PINGB);
    }

    @OnClick({R.id.layout_topbar_btn_left })
    public void OnClick(View v) {

        switch (v.getId()) {

            case R.id.layout_topbar_btn_left:
                finish();
                break;

            default:
                break;

        }
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        mRefreshing = false;
        LinkedList<CircleMember> list = mGson.fromJson(dataJson,
                new TypeToken<LinkedList<CircleMember>>() {
                }.getType());

        // A full page of ten or more suggests that more rows may follow, so the load-more footer
        // is shown; a shorter page leaves its visibility unchanged.
        if (list != null && list.size() >= 10) {
            mListView.mFooterView.setVisibility(View.VISIBLE);
        }

        if (refreshFlg) {
            mMyGroupListAdapter.mCircleMembersList.clear();
            mMyGroupListAdapter.setmCircleMembersList(list);
            mMyGroupListAdapter.notifyDataSetChanged();

        } else {
            // On an append, a null or empty page means there are no more rows, for example page 4
            // of a 30-row list, so only a toast is shown.
            if (list == null || list.size() == 0) {
                Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
            } else {
                mMyGroupListAdapter.mCircleMembersList.addAll(list);
                mMyGroupListAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void requestFailed(String error, RequestType type) {
        mRefreshing = false;
        // Undoes the increment from onLoadMore so the same page is requested again next time; page
        // 1 is never decremented.
        if (!refreshFlg && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onRefresh() {
        refreshFlg = true;
        pageIndex = 1;
        sendRequest();
        // The refresh and load indicators are stopped right after the request is sent, not when
        // its reply arrives.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // While a page-one reload is pending, load-more is dropped so its page cannot be appended
        // to a list the reload is about to replace.
        if (mRefreshing) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            return;
        }
        refreshFlg = false;
        pageIndex++;
        sendRequest();
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

}
