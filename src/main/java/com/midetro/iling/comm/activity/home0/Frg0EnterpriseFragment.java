/*
 * Shows a paged list of enterprises in a pull-to-refresh XListView, requesting pages by pnum and
 * num through sendRequest and receiving the JSON in requestCallBack, which hands it to parseData.
 * The first load runs once, from whichever of onResume or setUserVisibleHint first sees the
 * fragment visible, its layout created and isInit still set. onRefresh goes back to page 1 and
 * replaces the rows; onLoadMore advances pnum and appends them, and parseData and requestFailed
 * step pnum back when a page is empty or fails. Tapping a row opens CompanyActivity with that
 * enterprise's id.
 */
package com.midetro.iling.comm.activity.home0;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.adapter.Frg0EnterpriseAdapter;
import com.midetro.iling.comm.bean.EnterpriseBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.home.Home0HomeFragment;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 热门企业界面
 */
public class Frg0EnterpriseFragment extends BaseFragment
    implements XListView.IXListViewListener, Home0HomeFragment.OnHome0Listener {

    // 自定义控件
    @ViewInject(R.id.lv_frg0_hot_enterprise)
    private XListView mLvEnterprise;

    // 加载布局
    private View view;
    // 热门企业列表
    private LinkedList<EnterpriseBean> mList;
    private Frg0EnterpriseAdapter mAdapter;
    // 第一次进入fragment作标记用的
    private boolean isInit;
    // 页面创建标记
    private boolean isCreate = false;
    // 分页参数
    private int pnum = 1;
    /**
     * pnum is the 1-based page requested next and num the page size; parseData also compares the
     * page it gets back against num.
     */
    private int num = 10;
    // 刷新标记
    private boolean refreshFlg = true;
    /**
     * True only while a refresh request is pending, because getEnterpriseList copies refreshFlg
     * into it; onLoadMore checks it to avoid paging during a refresh.
     */
    private boolean mRefreshing = false;

    @Override
    protected View onBindContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // The inflated view is kept across view recreations so the list and its rows survive, and
        // isCreate records that the layout exists so loading may start.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_frg0_hot_enterprise, null);
            isCreate = true;
        }
        // A kept view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        ViewUtils.inject(this, view);
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
    }
    /**
     * 请求更新接口
     */
    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint checks the same three flags, and clearing isInit here means only one
        // of the two paths sends the first request.
        if (getUserVisibleHint() && isInit && isCreate) {
            isInit = false;
            getEnterpriseList();
        }
    }
    /**
     * 重写的初始化
     */
    @Override
    protected void initdata() {
        mList = new LinkedList<>();
        mAdapter = new Frg0EnterpriseAdapter(getContext());
        mAdapter.setmList(mList);
        mLvEnterprise.setAdapter(mAdapter);
        mLvEnterprise.setPullLoadEnable(true);
        mLvEnterprise.setFooterDividersEnabled(false);
        mLvEnterprise.setXListViewListener(this);
        mLvEnterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundleTrans = new Bundle();
                bundleTrans.putBoolean("isMyCompany", false);
                // The clicked position is shifted down by one before indexing mList, so position 1
                // maps to the first enterprise.
                bundleTrans.putString("companyId", mList.get(position - 1).getId());
                startNextActivity(bundleTrans, CompanyActivity.class);
            }
        });
    }
    /**
     * 点击事件的处理
     */
    @OnClick({

    }) private void onClick(View v) {
        switch (v.getId()) {

        }
    }
    /**
     * 子类请求数据
     */
    private void getEnterpriseList() {
        mRefreshing = refreshFlg;
        RequestParams params = new RequestParams();
        // Both values go as string body fields; for example pnum=2 and num=10 ask for the second
        // page of ten.
        params.addBodyParameter("pnum",  pnum + "");
        params.addBodyParameter("num", num + "");
        sendRequest(params, RequestType.HOT_COMPANY_LIST);
    }
    /**
     * 子类解析数据
     */
    private void parseData(String dataJson) {
        ArrayList<EnterpriseBean> list = mGson.fromJson(
                dataJson, new TypeToken<ArrayList<EnterpriseBean>>() {}.getType());
        // A refresh drops the old rows, and a null result leaves the list empty.
        if (refreshFlg) {
            mAdapter.getmList().clear();
            if (list != null) {
                mList.addAll(list);
            }
            mAdapter.setmList(mList);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty page on load-more undoes the pnum++ from onLoadMore, so pnum 3 returning
            // nothing goes back to 2, and the footer is left as it was.
            if (null == list || list.size() == 0) {
                pnum--;
                showToast("数据已全部加载！");
                return;
            }
            mList.addAll(list);
            mAdapter.setmList(mList);
            mAdapter.notifyDataSetChanged();
        }
        // The footer shows only while the last page came back full (num).
        if (list != null && list.size() >= num) {
            mLvEnterprise.mFooterView.setVisibility(View.VISIBLE);
        } else {
            // For example, a page of 7 rows with num 10 hides the footer.
            mLvEnterprise.mFooterView.setVisibility(View.GONE);
        }
    }
    /**
     * 重写的 监听手机back键
     */
    @Override
    protected boolean onBackPressed() {
        return false;
    }
    /**
     * 设置actionBar相关属性
     */
    @Override
    public void configActionBar() {

    }
    /**
     * 网络请求回调
     */
    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case HOT_COMPANY_LIST:
                // Cleared before parsing so load-more is allowed again once the refresh answer has
                // arrived.
                mRefreshing = false;
                parseData(dataJson);
                break;
        }
    }
    @Override
    public void requestFailed(String error, RequestType type) {
        mRefreshing = false;
        // Only a failed load-more past page 1 gives its page number back; a failed refresh keeps
        // pnum at 1.
        if (!refreshFlg && pnum > 1) {
            pnum--;
        }
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The refresh and load-more indicators are stopped right after the request is sent, not
        // when the answer arrives.
        pnum = 1;
        refreshFlg = true;
        getEnterpriseList();
        mLvEnterprise.stopLoadMore();
        mLvEnterprise.stopRefresh();
    }
    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // A pull-up during a pending refresh is dropped without touching pnum.
        if (mRefreshing) {
            mLvEnterprise.stopLoadMore();
            return;
        }
        pnum++;
        refreshFlg = false;
        getEnterpriseList();
        mLvEnterprise.stopLoadMore();
        mLvEnterprise.stopRefresh();
    }
    /**
     * 父fragment 向本fragment 传值的接口
     */
    @Override
    public void onTranParamsHome0(HashMap<Object, Object> map) {
        // Shows the "enterprise" entry of the map the parent fragment passes.
        Toast.makeText(getContext(), "父fragment传递的参数" + map.get("enterprise"), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same gate as onResume, so the first load happens when the fragment becomes visible after
        // its layout exists.
        if (isVisibleToUser && isInit && isCreate) {
            isInit = false;
            getEnterpriseList();
        }
    }
}
