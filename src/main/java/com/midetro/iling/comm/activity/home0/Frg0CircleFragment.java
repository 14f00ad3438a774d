/*
 * Fragment that shows a paged list of hot circles fetched from the server, with pull-to-refresh,
 * load-more, follow/unfollow per row and a detail screen per row. Each page request goes through
 * getCircleList and sendRequest, and requestCallBack or requestFailed answers it: parseData fills
 * mList, and the follow reply edits one row. Rows also change from outside: onTranParamsHome0
 * applies values returned from the detail screen, and the Handler registered with the application
 * marks a row as out of its group on EXIT_GROUP. The first load runs once, from onResume or
 * setUserVisibleHint, whichever sees the fragment visible after its view exists.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.Frg0CircleAdapter;
import com.midetro.iling.comm.bean.HotCircleBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.home.Home0HomeFragment;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * “热门圈子” 页面
 * 
 */
public class Frg0CircleFragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, Home0HomeFragment.OnHome0Listener {

    /**
     * Cached root view, inflated only once and reused when the view is rebuilt.
     */
    private View view;
    @ViewInject(R.id.lv_frg0_hot_circle)
    private XListView mLvCircle;
    
    /**
     * Values copied from the detail screen's result Intent before they are written onto a row.
     */
    private int attenNum;
    private String isInGroup;
    private int isInCircle;
    private int isSignIn;
    private int tzs;
    /**
     * "0" means the row was not followed when tapped; it decides whether the follow request sends
     * flg "1" or "0" and whether the follower count goes up or down.
     */
    private String attenFlg = "0";
    private LinkedList<HotCircleBean> mList;
    private Frg0CircleAdapter mAdapter;
    /**
     * position is the row of the pending follow request; positionResult is the row returned by the
     * detail screen.
     */
    private int position, positionResult;
    private boolean isCreate = false;
    private int positionexit = 0;
    private boolean changeExitGroup = false;

    @Override
    protected View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_frg0_hot_circle, null);
            isCreate = true;
        }
        // A view can have only one parent, so the reused view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * True from onCreate until the first load; it keeps the list from loading twice.
     */
    private boolean isInit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on initdata having already created mAdapter.
        mAdapter.notifyDataSetChanged();
        if (getUserVisibleHint() && isInit && isCreate) {
            isInit = false;
            getCircleList();
        }
    }

    @Override
    public void configActionBar() {
    }

    @Override
    protected void initdata() {
        // Lets other code post EXIT_GROUP messages to this fragment; onDestroy clears it again.
        ILCApplication.sApp.getHandleBean().setHotCircle(handler);
        mList = new LinkedList<HotCircleBean>();
        mAdapter = new Frg0CircleAdapter(getContext());
        mAdapter.setmList(mList);
        mLvCircle.setAdapter(mAdapter);
        mLvCircle.setPullLoadEnable(true);
        mLvCircle.setFooterDividersEnabled(false);
        mLvCircle.setXListViewListener(this);
        mLvCircle.setOnItemClickListener(this);
        mAdapter.setOnCircleAdapterListener(new Frg0CircleAdapter.OnCircleAdapterListener() {

            @Override
            public void onCircleAdapterListener(HashMap<Object, Object> map) {
                // A guest is sent to the login screen and no request is made.
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                } else {
                    // The map must carry "flg", "position" and "productId"; a missing key throws
                    // on toString.
                    attenFlg = map.get("flg").toString();
                    HashMap<String, Object> info = new HashMap<String, Object>();
                    position = Integer.parseInt(map.get("position").toString());
                    info.put("userId", ILCApplication.sApp.getUserInfo().getId());
                    info.put("productId", map.get("productId").toString());
                    info.put("flType", "4");
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                    params.addBodyParameter("info", mGson.toJson(info));
                    // The request asks for the opposite state: a row that is not followed ("0")
                    // sends "1".
                    if (attenFlg.equals("0")) {
                        params.addBodyParameter("flg", "1");
                    } else {
                        params.addBodyParameter("flg", "0");
                    }
                    params.addBodyParameter("cId", map.get("productId").toString());
                    // The reply is handled in requestCallBack using position and attenFlg as set
                    // here, so a second tap before the reply overwrites both.
                    sendRequest(params, RequestType.ONFOLLOW);
                }
            }
        });
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ILCApplication.sApp.getHandleBean().setHotCircle(null);
    }
    
    private void getCircleList() {
        // Only a refresh sets mRefreshing; onLoadMore checks it, and both the success and failure
        // callbacks clear it.
        mRefreshing = refreshFlg;
        RequestParams params = new RequestParams();
        if (ILCApplication.sApp.getUserInfo() != null) {
            params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
        } else {
            // Guests send an empty user id.
            params.addBodyParameter("userid", "");
        }
        // pnum is a 1-based page number and num is the page size of 10.
        params.addBodyParameter("pnum", new StringBuilder(String.valueOf(pnum)).toString());
        params.addBodyParameter("num", new StringBuilder(String.valueOf(num)).toString());
        sendRequest(params, RequestType.HOT_CIRCLE_LIST);
    }


    @OnClick({ R.id.tv_frg0_circle_all })
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_frg0_circle_all:
            startNextActivity(null, AllCircleActivity.class);
            break;
        }
    }

    private void parseData(String dataJson) {
        ArrayList<HotCircleBean> list = mGson.fromJson(dataJson, new TypeToken<ArrayList<HotCircleBean>>() {
        }.getType());
        // A refresh replaces the whole list; a load-more appends to it.
        if (refreshFlg) {
            mAdapter.getmList().clear();
            if (list != null) {
                mList.addAll(list);
            }
            mAdapter.setmList(mList);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty load-more page undoes the increment from onLoadMore, so pnum 3 returning
            // nothing goes back to 2 and the next load-more asks for page 3 again.
            if (list == null || list.size() == 0) {
                pnum--;
                showToast("数据已全部加载！");
                return;
            }
            mList.addAll(list);
            mAdapter.setmList(mList);
            mAdapter.notifyDataSetChanged();
        }
        // The footer stays only after a full page: 10 items with num 10 shows it, 7 items hides
        // it.
        if (list != null && list.size() >= num) {
            mLvCircle.mFooterView.setVisibility(View.VISIBLE);
        } else {
            mLvCircle.mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case HOT_CIRCLE_LIST:
                mRefreshing = false;
                Log.d("HotCircle", dataJson);
                parseData(dataJson);
                break;
            case ONFOLLOW:
                showToast(dataJson);
                // The count is updated locally after a successful reply: gzs "12" becomes "13" on
                // follow and "11" on unfollow; a non-numeric gzs throws NumberFormatException.
                if (attenFlg.equals("0")) {
                    mList.get(position).setSfygz("1");
                    mList.get(position).setGzs(
                            new StringBuilder(String.valueOf(Integer.parseInt(mList.get(position).getGzs()) + 1))
                                    .toString());
                    mAdapter.setmList(mList);
                    mAdapter.notifyDataSetChanged();
                } else if (attenFlg.equals("1")) {
                    mList.get(position).setSfygz("0");
                    mList.get(position).setGzs(
                            new StringBuilder(String.valueOf(Integer.parseInt(mList.get(position).getGzs()) - 1))
                                    .toString());
                    mAdapter.setmList(mList);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        // A failed load-more rolls pnum back, but never below 1, so a retry asks for the same
        // page.
        showToast(error);
        if (type == RequestType.HOT_CIRCLE_LIST) {
            mRefreshing = false;
            if (!refreshFlg && pnum > 1) {
                pnum--;
            }
        }
    }

    private int pnum = 1;
    private int num = 10;
    private boolean refreshFlg = true;
    private boolean mRefreshing = false;

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page.
        pnum = 1;
        refreshFlg = true;
        getCircleList();
        // The spinner is stopped as soon as the request is sent, not when the reply arrives.
        this.mLvCircle.stopRefresh();
        this.mLvCircle.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a refresh is in flight, so two page requests never overlap
        // that way.
        if (mRefreshing) {
            this.mLvCircle.stopLoadMore();
            return;
        }
        pnum++;
        refreshFlg = false;
        getCircleList();
        this.mLvCircle.stopRefresh();
        this.mLvCircle.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts one row ahead of mList, so a click at list position 1 opens mList item
        // 0.
        position--;
        Intent intent = new Intent(getContext(), CircleDetailActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key", 0);
        bundle.putSerializable("bean", mList.get(position));
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        // The detail screen's result is expected back as Intent extras (position, attenNum,
        // isInGroup, attenFlg, isInCircle, isSignIn, tzs), which onTranParamsHome0 reads.
        startActivityForResult(intent, 14);
        mActivity.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    @Override
    public void onTranParamsHome0(HashMap<Object, Object> map) {
        if (map != null) {
            // The result Intent arrives under the key "onActivityResult"; nothing happens if the
            // map or the Intent is null.
            Intent data = (Intent) map.get("onActivityResult");
            if (data != null) {
                positionResult = data.getIntExtra("position", 0);
                attenNum = data.getIntExtra("attenNum", 0);
                isInGroup = data.getStringExtra("isInGroup");
                attenFlg = data.getStringExtra("attenFlg");
                // isInCircle and isSignIn keep their previous values when the extra is absent,
                // while the other ints default to 0.
                isInCircle = data.getIntExtra("isInCircle", isInCircle);
                isSignIn = data.getIntExtra("isSignIn", isSignIn);
                tzs = data.getIntExtra("tzs", 0);
                mList.get(positionResult).setIsJoin(new StringBuilder(String.valueOf(isInCircle)).toString());
                mList.get(positionResult).setIsSignIn(new StringBuilder(String.valueOf(isSignIn)).toString());
                mList.get(positionResult).setSfygz(attenFlg);
                mList.get(positionResult).setGzs(new StringBuilder(String.valueOf(attenNum)).toString());
                mList.get(positionResult).setIsInGroup(isInGroup);
                mList.get(positionResult).setTzs(new StringBuilder(String.valueOf(tzs)).toString());
                mAdapter.setmList(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * On EXIT_GROUP, finds the first row whose groupId equals the message's "groupId" and sets its
     * IsInGroup to "0"; later rows with the same group are left unchanged, and a null groupId
     * throws.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Const.EXIT_GROUP:
                    String groudId = msg.getData().getString("groupId");
                    for (int i = 0; i < mList.size(); i++) {
                        if (groudId.equals(mList.get(i).getGroupId())) {
                            positionexit = i;
                            changeExitGroup = true;
                            if (changeExitGroup) {
                                mList.get(positionexit).setIsInGroup("0");
                                mAdapter.setmList(mList);
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is the same first-load check as in onResume, for when the fragment becomes visible
        // after it is already resumed.
        if (isVisibleToUser && isInit && isCreate) {
            isInit = false;
            getCircleList();
        }
    }
}
