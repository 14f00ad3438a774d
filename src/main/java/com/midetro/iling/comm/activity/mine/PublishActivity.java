/*
 * Shows the current user's own supply/demand posts in a paged list with pull-to-refresh and
 * load-more, and lets the user close, reopen, delete or open each post. init wires three adapter
 * callbacks and the list's item click, then fetches page 1. Each server call goes through
 * sendRequest with a RequestType, and replies arrive in requestCallBack or requestFailed, split by
 * that type. mResults is shared by the adapter and every handler, and currentPage follows refresh
 * and load-more, stepping back when a page comes back empty or fails. Status changes and deletions
 * are applied to the list as soon as the request is sent.
 */
package com.midetro.iling.comm.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity;
import com.midetro.iling.comm.activity.home0.Home0SuDdReleaseActivity;
import com.midetro.iling.comm.adapter.MyPublishAdapter;
import com.midetro.iling.comm.bean.SupplyDemandBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：我的发布
 */
public class PublishActivity extends BaseAutoActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;// 标题
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;// 标题返回
    @ViewInject(R.id.layout_topbar_btn_right)
    private Button mBtnMore;// 标题发布
    @ViewInject(R.id.lv_publish)
    private XListView mListView;
    @ViewInject(R.id.txt_toast_p)
    private TextView mTxtToastp;
    private MyPublishAdapter mAdapter;

    private Handler mHandler;
    /**
     * Holds every post loaded so far across pages; the adapter is built over this list, and the
     * handlers below read, change and remove its entries by position, then call
     * notifyDataSetChanged.
     */
    private ArrayList<SupplyDemandBean> mResults = new ArrayList<SupplyDemandBean>();
    /**
     * Page number sent as pnum, starting at 1; onLoadMore raises it before requesting and
     * onRefresh resets it to 1.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // Must run after setContentView so the @ViewInject fields bind to views in the inflated
        // layout, and before init, which uses them.
        ViewUtils.inject(this);
        init();
    }

    @Override
    public void configActionBar() {

    }

    private void init() {
        mTvTitle.setText(getResources().getString(R.string.title_activity_publish));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
        mBtnMore.setVisibility(View.VISIBLE);
        mBtnMore.setText("发布");

        mListView.setPullLoadEnable(true);
        mListView.setFooterDividersEnabled(false);
        mAdapter = new MyPublishAdapter(this, mResults, new MyPublishAdapter.IOnLeftButtonClick() {
            @Override
            public void OnClick(View v, int position) {
                // Guards against a stale position, for example a tap that arrives after the tapped
                // row was removed.
                if ((mResults == null) || (position >= mResults.size())) {
                    return;
                }
                SupplyDemandBean sdb = mResults.get(position);
                if (null != sdb) {
                    try {
                        // The status is a numeric string: 1 sends the close request and becomes 2,
                        // 2 sends the cancel-close request and becomes 1, and any other value
                        // changes nothing; a non-numeric status throws, which lands in the catch,
                        // so the list is not redrawn.
                        int state = Integer.parseInt(sdb.getStatus());
                        switch (state) {
                            case 1: {
                                WebCloseRequest(sdb.getId());
                                // The local status flips right after the request is sent, without
                                // waiting for the server reply.
                                mResults.get(position).setStatus("2");
                            };
                            break;

                            case 2: {
                                WebCancelRequest(sdb.getId());
                                mResults.get(position).setStatus("1");
                            }; break;
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            }
        }, new MyPublishAdapter.IOnRightButtonClick() {
            @Override
            public void OnClick(View v, int position) {
                if ((mResults == null) || (position >= mResults.size())) {
                    return;
                }
                SupplyDemandBean sdb = mResults.get(position);
                if (null != sdb) {
                    WebDeleteRequest(sdb.getId());
                    // Removing the entry shifts every later post down one index, so the adapter
                    // must be notified before positions are used again.
                    mResults.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        },new MyPublishAdapter.IOnItemClick() {
            @Override
            public void OnItemClick(View v, int position) {
                Log.d("123","跳");
                // A negative position is also rejected here, unlike the button callbacks above.
                if ((mResults == null) || (position >= mResults.size()) || (position < 0)) {
                    return;
                }
                SupplyDemandBean sdb = mResults.get(position);
                if (null != sdb) {
                    Bundle b = new Bundle();
                    b.putString("id", sdb.getId());
                    b.putString("sort", sdb.getTypeSupDmd());
                    b.putString("isFollow",sdb.getIsFollow());
                    startNextActivity(b, CircleDetailActivity.class);
                }
            }
        });
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("123","跳转条转");
                // The list's positions run one ahead of mResults, so position 1 maps to index 0,
                // and position 0 maps to -1, which the guard below rejects.
                position -= 1;
                if ((mResults == null) || (position >= mResults.size()) || (position < 0)) {
                    return;
                }
                SupplyDemandBean sdb = mResults.get(position);
                if (null != sdb) {
                    Bundle b = new Bundle();
                    b.putString("id", sdb.getId());
                    b.putString("sort", sdb.getTypeSupDmd());
                    b.putString("isFollow",sdb.getIsFollow());
                    startNextActivity(b, CircleDetailActivity.class);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        WebRequest();
    }

    @OnClick({R.id.layout_topbar_btn_left,
            R.id.layout_topbar_btn_right})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_btn_left:
                finish();
                break;
            case R.id.layout_topbar_btn_right:
                // Publishing is allowed only when the user has a non-null, non-empty corpId;
                // otherwise a toast explains why.
                if (!(ILCApplication.sApp.getUserInfo().getCorpId() == null ||
                        ILCApplication.sApp.getUserInfo().getCorpId().equals(""))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sort", "0");
                    bundle.putString("industId", "");
                    bundle.putString("industName", "");
                    startNextActivity(bundle, Home0SuDdReleaseActivity.class);
                } else {
                    showToast("只有加入已认证企业才能发布供求信息！");
                }
                break;
        }
    }

    /**
     * 请求供求数据列表接口
     */
    private void WebRequest() {
        // 请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 用户ID
        // pnum carries the current page, and num fixes the page size at 10.
        params.addBodyParameter("pnum", "" + currentPage); // 页数
        params.addBodyParameter("num", "" + 10); // 个数
        // flg 3 asks for the user's own posts, so the same endpoint returns only this user's list.
        params.addBodyParameter("flg", "3"); // 查询标志（3-我的供求）


        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", ""); // 供求标题
        map.put("circleId", ""); // 圈子ID
        map.put("id", ILCApplication.sApp.getUserInfo().getId()); // 用户ID
        map.put("corpId", ILCApplication.sApp.getUserInfo().getCorpId()); // 企业ID值
        // The filter map is sent as one JSON string in the info parameter; empty title and
        // circleId leave those filters blank.
        String info = mGson.toJson(map);
        params.addBodyParameter("info", info);
        sendRequest(params, RequestType.SUPPORTANDDEMAND);
    }

    /**
     * 取消关闭供求接口
     */
    private void WebCancelRequest(String id) {
        // 请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 用户ID
        params.addBodyParameter("id", id); // 供求ID
        params.addBodyParameter("flg", "0"); // 操作标志（0-取消关闭；1-关闭发布；2-彻底删除）
        sendRequest(params, RequestType.CLOOSESD);
    }

    /**
     * 关闭供求接口
     */
    private void WebCloseRequest(String id) {
        // 请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 用户ID
        params.addBodyParameter("id", id); // 供求ID
        params.addBodyParameter("flg", "1"); // 操作标志（0-取消关闭；1-关闭发布；2-彻底删除）
        sendRequest(params, RequestType.CLOOSESD);
    }

    /**
     * 删除供求接口
     */
    private void WebDeleteRequest(String id) {
        // 请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 用户ID
        params.addBodyParameter("id", id); // 供求ID
        params.addBodyParameter("flg", "2"); // 操作标志（0-取消关闭；1-关闭发布；2-彻底删除）
        sendRequest(params, RequestType.CLOOSESD);
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case SUPPORTANDDEMAND:// 供求信息列表
            {
                try {
                    // The reply is parsed as a JSON array of SupplyDemandBean; a parse failure
                    // goes to the catch below.
                    ArrayList<SupplyDemandBean> newList = mGson.fromJson(dataJson, new TypeToken<ArrayList<SupplyDemandBean>>() {
                    }.getType());
                    // New items are appended, so successive load-more pages build up in mResults
                    // until onRefresh clears it.
                    if (newList != null) mResults.addAll(newList);

                    // The empty notice is hidden on every reply and shown again only when the page
                    // has no items.
                    mTxtToastp.setVisibility(View.INVISIBLE);
                    // An empty page steps the counter back so the next load-more asks for the same
                    // page again, with a floor of 1. For example, page 3 returns [] and the
                    // counter becomes 2; the next load-more raises it to 3 and requests page 3
                    // again.
                    if (newList == null || newList.size() < 1) {
                        currentPage--;
                        if (currentPage < 1) {
                            currentPage = 1;
                        }
                        mTxtToastp.setVisibility(View.VISIBLE);
                    }
                    // 条目数更新
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // On a parse error only a toast is shown, and currentPage keeps its advanced
                    // value.
                    showToast(getResources().getString(R.string.data_error));
                }
            }
            break;

            case CLOOSESD: // 关闭接口
            {
                // The reply to close, reopen and delete is shown as-is, since all three use this
                // type.
                showToast(dataJson);
            }
            break;
        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        // Only a failed list request rolls the page back, and never below 1. For example, a
        // load-more to page 2 that fails returns the counter to 1.
        if (type == RequestType.SUPPORTANDDEMAND && currentPage > 1) {
            currentPage--;
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        mResults.clear();
        // The adapter is notified right after the clear so the old rows disappear before page 1
        // comes back.
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        WebRequest(); // 请求供求列表

        // Both indicators are stopped as soon as the request is issued, not in requestCallBack.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // 上啦加载更多
        currentPage++;
        // The page has already been raised, so this call asks for the next page, and its reply is
        // appended to mResults.
        WebRequest(); // 请求供求列表

        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
