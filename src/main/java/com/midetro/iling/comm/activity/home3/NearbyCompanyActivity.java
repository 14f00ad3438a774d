/*
 * Paged list of companies near the device, built like the nearby groups screen. A network location
 * fix from LocationBaidu comes first, then GETNEARCOMPANY is posted ten rows at a time with the
 * page number, coordinates and user id. Refresh resets to page 1 and replaces the adapter's data,
 * load-more advances the page and appends, and tapping a row opens CompanyActivity with the
 * company id. lat at 0 marks a missing fix, and refreshFlg and mRefreshing handle replace versus
 * append and block load-more during a pending refresh.
 */
package com.midetro.iling.comm.activity.home3;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.adapter.NearCompanyAdapter;
import com.midetro.iling.comm.bean.NearCompanyBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.LocationBaidu;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 附近企业: companies near the device location, paged; a row opens the company page.
 */
public class NearbyCompanyActivity extends BaseAutoActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.listview_near)
    private XListView mListView;

    private NearCompanyAdapter adapter;
    private LocationBaidu baiduLocation;
    /**
     * A lat of 0 means no fix has been stored; every getData call then goes to locating instead of
     * requesting.
     */
    private double lat, lon;
    private int pnum = 1;
    private boolean refreshFlg = true;
    private boolean mRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_list);
        ViewUtils.inject(this);
        mTvTitle.setText("附近企业");
        mBtnBack.setVisibility(View.VISIBLE);
        adapter = new NearCompanyAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(true);
        mListView.setFooterDividersEnabled(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        baiduLocation = new LocationBaidu(this);
        getData();
    }

    @OnClick({ R.id.layout_topbar_btn_left })
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * If no fix exists, only a location request is started. Its listener stores the coordinates
     * and calls getData again, which this time posts the page.
     */
    private void getData() {
        // 先定位，定位成功后再请求
        if (lat == 0) {
            baiduLocation.locationPhoneCustom("TypeNetWorkLocation", new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A latitude of 0 is treated as failure: the user is told, nothing is posted,
                    // and the next refresh starts locating again.
                    if (location.getLatitude() == 0) {
                        showToast("定位失败，无法获取您的位置");
                    } else {
                        lat = location.getLatitude();
                        lon = location.getLongitude();
                        getData();
                    }
                }
            });
            return;
        }
        // The stored fix serves all later pages, so location updates are stopped before each
        // request.
        baiduLocation.stopLocation();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pnum", pnum + "");
        // This endpoint names the page size num; e.g. the first request sends pnum=1 and num=10.
        params.addBodyParameter("num", "10");
        params.addBodyParameter("lon", lon + "");
        params.addBodyParameter("lat", lat + "");
        // Without user info an empty id is sent.
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo() == null ? "" : ILCApplication.sApp.getUserInfo().getId());
        // Set only for refresh requests, so the load-more guard applies to pending refreshes
        // alone.
        mRefreshing = refreshFlg;
        sendRequest(params, RequestType.GETNEARCOMPANY);
    }

    @Override
    public void onRefresh() {
        pnum = 1;
        refreshFlg = true;
        getData();
        // The indicators close as soon as the request is sent rather than when the reply comes
        // back.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Skipping load-more while a refresh is pending keeps an appended page from being cleared
        // when the refresh reply arrives.
        if (mRefreshing) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            return;
        }
        pnum += 1;
        refreshFlg = false;
        getData();
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有头部，position需减1
        if (position < 1 || position > adapter.getData().size()) {
            return;
        }
        // Position 0 is the header and size+1 the footer, so a list of 10 accepts positions 1 to
        // 10 and reads row position-1.
        Bundle bundle = new Bundle();
        bundle.putString("companyId", adapter.getData().get(position - 1).getId());
        startNextActivity(bundle, CompanyActivity.class);
    }

    @Override
    public void configActionBar() {
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        // Cleared before parsing so that later load-more requests are accepted again.
        mRefreshing = false;
        LinkedList<NearCompanyBean> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<NearCompanyBean>>() {
        }.getType());
        // Ten rows, a full page, show the footer for loading more; fewer rows leave it unchanged.
        if (list.size() >= 10) {
            mListView.mFooterView.setVisibility(View.VISIBLE);
        }
        // Refresh replies replace the data, and an empty page on load-more means everything has
        // been loaded.
        if (refreshFlg) {
            adapter.getData().clear();
        } else if (list.size() == 0) {
            showToast("数据已全部加载！");
        }
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        mRefreshing = false;
    }
}
