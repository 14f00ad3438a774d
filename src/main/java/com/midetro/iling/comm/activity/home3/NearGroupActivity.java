/*
 * Paged list of groups near the device. getData first obtains a network location fix through
 * LocationBaidu, and only then posts NEARGROUP with the page number, a page size of 10, the
 * coordinates and the user id. Pull-to-refresh resets to page 1 and replaces the list, and
 * load-more advances the page and appends. lat doubles as the no-fix-yet marker, refreshFlg tells
 * requestCallBack whether to replace or append, and mRefreshing blocks load-more while a refresh
 * reply is pending.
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
import com.midetro.iling.comm.activity.home1.GroupDetail;
import com.midetro.iling.comm.adapter.NearGroupAdapter;
import com.midetro.iling.comm.bean.NearGroupBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.LocationBaidu;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 附近群组: groups near the device location, paged; a row opens the group profile.
 */
public class NearGroupActivity extends BaseAutoActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.listview_near)
    private XListView mListView;

    private NearGroupAdapter adapter;
    private LocationBaidu baiduLocation;
    /**
     * Zero means no fix yet; getData keeps asking for a location until a nonzero latitude arrives.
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
        mTvTitle.setText("附近群组");
        mBtnBack.setVisibility(View.VISIBLE);
        adapter = new NearGroupAdapter(this);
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
     * Works in two steps. With no fix it starts a location request and returns, and the listener
     * calls getData again once the coordinates are stored. Once a fix exists, every call goes
     * straight to the request.
     */
    private void getData() {
        // 先定位，定位成功后再请求
        if (lat == 0) {
            baiduLocation.locationPhoneCustom("TypeNetWorkLocation", new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A zero latitude counts as a failed fix: only a toast appears, no request is
                    // sent, and lat stays 0 so the next refresh tries locating again.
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
        // Location updates are stopped before each request because the first fix is reused for
        // every later page.
        baiduLocation.stopLocation();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pnum", pnum + "");
        // Page size is fixed at 10; after two load-mores the request sends pnum=3, psize=10.
        params.addBodyParameter("psize", "10");
        params.addBodyParameter("lon", lon + "");
        params.addBodyParameter("lat", lat + "");
        // Missing user info sends an empty user id instead of failing.
        params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo() == null ? "" : ILCApplication.sApp.getUserInfo().getId());
        // Only refresh requests set the busy flag; load-more requests leave it false.
        mRefreshing = refreshFlg;
        sendRequest(params, RequestType.NEARGROUP);
    }

    @Override
    public void onRefresh() {
        pnum = 1;
        refreshFlg = true;
        getData();
        // The pull indicators close right after the request is sent, not when its reply arrives.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // A load-more during a pending refresh is dropped, because an appended page would be
        // cleared when the refresh reply arrives.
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
        if (position < 1 || position > adapter.getmList().size()) {
            return;
        }
        // Positions run from the header at 0 to the footer at size+1. With 10 rows, only positions
        // 1 to 10 get here, and row position-1 gives the group.
        Bundle bundle = new Bundle();
        bundle.putString("groupId", adapter.getmList().get(position - 1).getGroupId());
        // inType is stored as a String extra, not an int.
        bundle.putString("inType", "2");
        startNextActivity(bundle, GroupDetail.class);
    }

    @Override
    public void configActionBar() {
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        // Cleared first so load-more is allowed again as soon as any reply arrives.
        mRefreshing = false;
        ArrayList<NearGroupBean> list = mGson.fromJson(dataJson, new TypeToken<ArrayList<NearGroupBean>>() {
        }.getType());
        // A full page of 10 reveals the footer so more can be loaded; a shorter page leaves its
        // visibility as it was.
        if (list.size() >= 10) {
            mListView.mFooterView.setVisibility(View.VISIBLE);
        }
        // A refresh reply replaces the list, and an empty load-more reply means there are no
        // further pages.
        if (refreshFlg) {
            adapter.getmList().clear();
        } else if (list.size() == 0) {
            showToast("数据已全部加载！");
        }
        adapter.getmList().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        mRefreshing = false;
    }
}
