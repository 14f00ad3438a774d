/*
 * A fragment that shows a paged list of circles for the current user, fetched with pnum/num paging
 * through sendRequest and answered in requestCallBack or requestFailed. The first load runs once,
 * when the view has been inflated and the fragment is both resumed and visible. Pull-to-refresh
 * goes back to page one and replaces the list, while load-more asks for the next page and appends
 * it. Follow toggles from the adapter, results from the detail screen (via onTranParamsHome0) and
 * group-exit messages to the Handler all edit the shared mList in place and then redraw.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.Frg0MycircleAdapter;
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

public class Frg0MyCircleActivity extends BaseFragment implements Home0HomeFragment.OnHome0Listener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Bound by ViewUtils.inject in onBindContentView, so initdata can only use it after that
     * injection has run.
     */
    @ViewInject(R.id.lv_frg0_hot_mycircle)
    private XListView mLvMycircle;
    private Frg0MycircleAdapter mAdapter;
    private View view;
    /**
     * The one list the adapter shows; parseData, the follow callback, the result handler and the
     * Handler all change it and then call notifyDataSetChanged.
     */
    private LinkedList<HotCircleBean> mList;
    /**
     * isCreate turns true once the view is inflated; isInit stays true from onCreate until the
     * first load starts.
     */
    private boolean isCreate = false;
    private boolean isInit;
    protected void initdata() {
        // Registers the Handler below so EXIT_GROUP messages can reach this fragment; onDestroy
        // clears it.
        ILCApplication.sApp.getHandleBean().setHotMyCircle(handler);
        mList = new LinkedList<>();
        mAdapter = new Frg0MycircleAdapter(getActivity());
        mAdapter.setmList(mList);
        mLvMycircle.setAdapter(mAdapter);
        mLvMycircle.setPullLoadEnable(true);
        mLvMycircle.setFooterDividersEnabled(false);
        mLvMycircle.setXListViewListener(this);
        mLvMycircle.setOnItemClickListener(this);
        mAdapter.setOnMyCircleAdapterListener(new Frg0MycircleAdapter.OnMyCircleAdapterListener() {

            @Override
            public void onCircleAdapterListener(HashMap<Object, Object> map) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                } else {
                    // flg is the row's current follow state, and the request sends its opposite: a
                    // row with "0" sends flg "1", and any other value sends "0".
                    attenFlg = map.get("flg").toString();
                    HashMap<String, Object> info = new HashMap<String, Object>();
                    // Saved in a field because the ONFOLLOW branch of requestCallBack uses it to
                    // find the row to update.
                    position = Integer.parseInt(map.get("position").toString());
                    info.put("userId", ILCApplication.sApp.getUserInfo().getId());
                    info.put("productId", map.get("productId").toString());
                    info.put("flType", "4");
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userid",
                            ILCApplication.sApp.getUserInfo().getId());
                    params.addBodyParameter("info", mGson.toJson(info));
                    if (attenFlg.equals("0")) {
                        params.addBodyParameter("flg", "1");
                    } else {
                        params.addBodyParameter("flg", "0");
                    }
                    params.addBodyParameter("cId", map.get("productId")
                            .toString());
                    sendRequest(params, RequestType.ONFOLLOW);
                }

            }
        });
    }
    private int positionResult;
    private int key;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A group was left: mark the matching circle as no longer in the group
                case Const.EXIT_GROUP:
                    // Only the first row whose groupId matches is changed, because the loop breaks
                    // after it; with no match, nothing is redrawn.
                    String groudId = msg.getData().getString("groupId");
                    for (int i = 0; i < mList.size(); i++) {
                        if (groudId.equals(mList.get(i).getGroupId())) {
                            positionexit  = i;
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
            }
        };
    };
    private String isInGroup;
    private int isInCircle;
    private int isSignIn;
    private Intent resultIntent;
    private int positionexit=0;
    private boolean changeExitGroup = false;
    private int tzs;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the Handler so the application stops holding a Handler for a destroyed
        // fragment.
        ILCApplication.sApp.getHandleBean().setHotMyCircle(null);
    }
    @OnClick( { R.id.img_home_create_circle })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home_create_circle:
                // Creating a circle needs a login; a user who is not logged in is sent to the
                // login screen.
                if (ILCApplication.getInstance().isLogin()) {
                    startNextActivity(null, CreateCircleActivity.class);
                } else {
                    startNextActivity(null, LogActivity.class);
                }
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first load as still pending, for onResume and setUserVisibleHint.
        isInit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint check the same three conditions; whichever sees them all
        // true first clears isInit and loads, so the first load runs only once.
        if (getUserVisibleHint() &&  this.isInit &&  this.isCreate) {
            isInit = false;
            getMyCircle();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position counts one row before the first list item, so it is shifted down: a
        // click on position 1 opens mList index 0.
        position = position - 1;
        Intent intent = new Intent(getContext(),
                CircleDetailActivity2.class);
        Bundle bundle = new Bundle();
        // key 3 comes back in the result, and onTranParamsHome0 removes unfollowed rows only when
        // key is 3; position comes back so the same row can be updated.
        bundle.putInt("key", 3);
        bundle.putSerializable("bean", mList.get(position));
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        // The result of this request is read in onTranParamsHome0 from the "onActivityResult"
        // entry of its map.
        this.startActivityForResult(intent,
                14);
        mActivity.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * pnum is the 1-based page number and num is the page size; both are sent with every list
     * request.
     */
    private int pnum = 1;
    private int num = 10;
    /**
     * refreshFlg chooses between replacing and appending in parseData; mRefreshing makes
     * onLoadMore do nothing while a refresh request is still waiting.
     */
    private boolean refreshFlg = true;
    private boolean mRefreshing = false;

    private void getMyCircle() {
        // Only refresh requests set the busy flag, because it copies refreshFlg; requestCallBack
        // or requestFailed clears it.
        mRefreshing = refreshFlg;
        RequestParams params = new RequestParams();
        if (ILCApplication.sApp.getUserInfo() != null) {
            params.addBodyParameter("userid", ILCApplication.sApp
                    .getUserInfo().getId());
        } else {
            // With no logged-in user, an empty userid is sent.
            params.addBodyParameter("userid", "");
        }
        params.addBodyParameter("pnum", pnum + "");
        params.addBodyParameter("num", num + "");
        sendRequest(params, RequestType.HOT_MYCIRCLE);
    }

    private void parseData(String dataJson) {

        ArrayList<HotCircleBean> list = mGson.fromJson(dataJson,
                new TypeToken<ArrayList<HotCircleBean>>() {
                }.getType());
        // In refresh mode the adapter's list, which initdata set to mList, is cleared and refilled
        // with this page, even when the page is empty.
        if (refreshFlg) {
            mAdapter.getmList().clear();
            if (list != null) {
                mList.addAll(list);
            }
            mAdapter.setmList(mList);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty page on load-more undoes the page increase, so the next load-more asks for
            // the same page again; the footer is left as it was.
            if (list == null || list.size() == 0) {
                pnum--;
                showToast("\u6570\u636e\u5df2\u5168\u90e8\u52a0\u8f7d\uff01");
                return;
            } else {
                mList.addAll(list);
                mAdapter.setmList(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
        // The load-more footer shows only while the last page came back full (num).
        if (list != null && list.size() >= num) {
            mLvMycircle.mFooterView.setVisibility(View.VISIBLE);
        } else {
            mLvMycircle.mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void configActionBar() {
    }
    private String attenFlg = "0";
    private int position;
    @Override
    public void requestCallBack(String dataJson, RequestType requestType) {
        switch (requestType) {
            case HOT_MYCIRCLE:
                // Clears the busy flag before parsing, so load-more works again after a refresh
                // has finished.
                mRefreshing = false;
                parseData(dataJson);
                break;
            case ONFOLLOW:
                showToast(dataJson);
                // Removes the row whose follow button started the request, using the position
                // stored when it was sent, only when a followed ("3") row was unfollowed.
                if (mList.get(position).getRelation().equals("3")
                        && !attenFlg.equals("0")) {
                    mList.remove(position);
                }
                mAdapter.setmList(mList);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(String error, RequestType requestType) {
        // Only failed list requests change state; a failed follow request just shows the error.
        showToast(error);
        if (requestType == RequestType.HOT_MYCIRCLE) {
            mRefreshing = false;
            // A failed load-more undoes its page increase, for example from page 3 back to 2; the
            // pnum > 1 check keeps the page from dropping below 1.
            if (!refreshFlg && pnum > 1) {
                pnum--;
            }
        }
    }

    @Override
    public void onTranParamsHome0(HashMap<Object, Object> map) {
        if (map != null) {
            // The map carries the detail screen's result intent; a map or intent that is missing
            // leaves the list unchanged.
            resultIntent = (Intent) map.get("onActivityResult");
            if (resultIntent != null) {
                positionResult = resultIntent.getIntExtra(
                        "position", 0);
                attenNum = resultIntent.getIntExtra("attenNum",
                        0);
                isInGroup = resultIntent.getStringExtra("isInGroup");
                key = resultIntent.getIntExtra("key", 0);
                attenFlg = resultIntent.getStringExtra("attenFlg");
                // isInCircle and isSignIn fall back to their last values when the extra is
                // missing; the other ints fall back to 0.
                isInCircle = resultIntent.getIntExtra("isInCircle",isInCircle);
                isSignIn = resultIntent.getIntExtra("isSignIn", isSignIn);
                tzs = resultIntent.getIntExtra("tzs", 0);
                // Every field of the row at positionResult is overwritten before the removal
                // check, whatever the key.
                mList.get(positionResult).setIsJoin(isInCircle+"");
                mList.get(positionResult).setIsSignIn(isSignIn+"");
                mList.get(positionResult).setSfygz(attenFlg);
                mList.get(positionResult).setGzs(attenNum+"");
                mList.get(positionResult).setIsInGroup(isInGroup);
                mList.get(positionResult).setTzs(tzs+"");
                // A followed ("3") row that is now unfollowed ("0") is removed, as its own follow
                // button does; joined ("2") and own rows stay and are only redrawn.
                if (key == 3) {
                    if (mList.get(positionResult)
                            .getRelation().equals("3")
                            && attenFlg.equals("0")) {
                        mList.remove(positionResult);
                    }
                    mAdapter.setmList(mList);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }


    @Override
    protected View onBindContentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept in a field, so later calls reuse it; isCreate
        // records that it exists.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_frg0_hot_mycircle, null);
            isCreate = true;
        }
        // A reused view may still be attached to its earlier container, and a view can only have
        // one parent, so it is detached before being returned.
        ViewGroup vg = (ViewGroup)view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        // Injection runs on each call, binding mLvMycircle and the @OnClick method to the returned
        // view.
        ViewUtils.inject(this, view);
        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.isInit && this. isCreate) {
            isInit = false;
            getMyCircle();
        }
    }

    private int attenNum;

    @Override
    public void onRefresh() {
        // A refresh always goes back to page 1 in replace mode.
        pnum = 1;
        refreshFlg = true;
        getMyCircle();
        // The list's refresh and load indicators stop as soon as the request is sent, not when the
        // reply comes in.
        mLvMycircle.stopLoadMore();
        mLvMycircle.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        if (mRefreshing) {
            mLvMycircle.stopLoadMore();
            return;
        }
        // Moves to the next page in append mode; for example, after the first page, pnum goes from
        // 1 to 2.
        pnum++;
        refreshFlg = false;
        getMyCircle();
        mLvMycircle.stopLoadMore();
        mLvMycircle.stopRefresh();
    }
}
