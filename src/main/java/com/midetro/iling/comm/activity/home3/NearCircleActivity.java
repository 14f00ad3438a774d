/*
 * Shows a paged list of nearby circles for the device's position and lets the user follow or
 * unfollow them. getData first checks for a stored position; without one it starts location, and
 * MyLocationListener fills addrBean and calls getData again, which then sends a page request with
 * coordinates, page size and page number. Replies are handled in requestCallBack by request type:
 * list pages either replace the rows (refresh) or are appended (load more), while follow replies
 * flip the flag and count of the tapped row. A Handler registered with the application records
 * group exits reported from elsewhere, and onResume applies them to the list. Returning from the
 * detail screen with request code 1 copies its changed counts and flags back into the row.
 */
package com.midetro.iling.comm.activity.home3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity2;
import com.midetro.iling.comm.adapter.NearCircleAdapter;
import com.midetro.iling.comm.bean.NearCircleBean;
import com.midetro.iling.comm.bean.PhoneAdressBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.LocationBaidu;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NearCircleActivity extends BaseAutoActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;

    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;

    @ViewInject(R.id.listview_nearcircle)
    private XListView mLvNearCircle;

    /**
     * Rows shown by the list; indices stored in position and positionexit point into it, and it is
     * handed to the adapter after every change.
     */
    private LinkedList<NearCircleBean> mList;
    private NearCircleAdapter adapter;
    /**
     * Index of the row whose follow request is pending; each tap overwrites it, so the ONFOLLOW
     * reply always updates the most recently tapped row.
     */
    private int position;//点击item
    /**
     * Follow state of the tapped row at tap time: "0" means not yet followed, and it decides both
     * the flg sent and whether the count rises or falls in the reply.
     */
    private String attenFlg = "0";//关注标志

    private LocationBaidu baiduLocation;
    PhoneAdressBean addrBean;
    /**
     * Set by the handler and applied only in onResume, so the row change happens when this screen
     * is visible again.
     */
    private int positionexit = 0;//要改变isingroup的item的position
    private boolean changeExitGroup = false; //是否改变退出群状态
    /**
     * 15为修改nearcircle是否加入群
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Const.EXIT_GROUP:
                    //修改
                    String groudId = msg.getData().getString("groupId");
                    // Only the first row with that group id is recorded; if none matches, both
                    // fields keep their previous values.
                    for (int i = 0; i < mList.size(); i++) {
                        if (groudId.equals(mList.get(i).getGroupId())) {
                            positionexit = i;
                            changeExitGroup = true;
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 数据
    private int num = 10;// 每页条数
    /**
     * Starts at 1; onRefresh resets it to 1 and onLoadMore raises it before requesting, so after
     * two load-mores the request sends pnum 3.
     */
    private int pnum = 1;// 页码
    private boolean refreshFlg = true;// 下拉刷新标志，true：刷新，false：加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearcircle);
        ViewUtils.inject(this);
        // Makes the handler reachable through the application so other screens can post group-exit
        // messages; it is cleared again in onDestroy.
        ILCApplication.sApp.getHandleBean().setNearCircle(handler);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bounds check covers a refresh having shortened the list after the exit was recorded.
        if (changeExitGroup && positionexit < mList.size()) {
            mList.get(positionexit).setIsInGroup("0");
            adapter.setData(mList);
            adapter.notifyDataSetChanged();
        }
        // Cleared every time so a recorded exit is applied only once.
        changeExitGroup = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so no further messages are delivered to this destroyed screen.
        ILCApplication.sApp.getHandleBean().setNearCircle(null);
    }

    /**
     * 描述：初始化界面
     */
    private void initView() {
        // 标题栏显示效果
        mTvTitle.setText("附近圈子");
        mBtnBack.setVisibility(View.VISIBLE);

        // 定位
        addrBean = new PhoneAdressBean();
        // Created here and used by getData and MyLocationListener to start and stop positioning.
        baiduLocation = new LocationBaidu(this);

        mList = new LinkedList<NearCircleBean>();
        adapter = new NearCircleAdapter(this);
        adapter.setData(mList);
        mLvNearCircle.setAdapter(adapter);
        mLvNearCircle.setPullLoadEnable(true);
        mLvNearCircle.setFooterDividersEnabled(false);
        mLvNearCircle.setXListViewListener(this);
        mLvNearCircle.setOnItemClickListener(this);

        // Adapter callback for a follow button; the map must hold "flg", "position" and
        // "productId", because toString is called on each directly.
        adapter.setOnCircleAdapterListener(new NearCircleAdapter.OnCircleAdapterListener() {

            @Override
            public void OnCircleAdapterListener(HashMap<Object, Object> map) {

                // A user who is not logged in is sent to the login screen and no request is made.
                if (ILCApplication.sApp.getUserInfo() == null) {

                    startNextActivity(null, LogActivity.class);
                } else {

                    attenFlg = map.get("flg").toString();
                    HashMap<String, Object> info = new HashMap<String, Object>();
                    position = Integer.parseInt(map.get("position").toString());
                    info.put("userId", ILCApplication.sApp.getUserInfo().getId()); // 当前用户id
                    info.put("productId", map.get("productId").toString());// 关注对象id
                    info.put("flType", "4");// 关注类型

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                    params.addBodyParameter("info", mGson.toJson(info));
                    // The flag sent is the opposite of the current state: a row with "0" sends "1"
                    // to follow, any other value sends "0" to unfollow.
                    if (attenFlg.equals("0")) {
                        params.addBodyParameter("flg", "1"); // 添加关注

                    } else {
                        params.addBodyParameter("flg", "0"); // 取消关注

                    }
                    params.addBodyParameter("cId", map.get("productId").toString());

                    sendRequest(params, RequestType.ONFOLLOW);
                }

            }
        });

        // First load; with no stored position yet this only starts location, and the list request
        // follows from the listener.
        getData();

    }

    /**
     * 控件的点击事件处理
     */
    @OnClick({ R.id.layout_topbar_btn_left })
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.layout_topbar_btn_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        pnum = 1;
        refreshFlg = true;

        getData();

        // 停止刷新
        mLvNearCircle.stopRefresh();
        mLvNearCircle.stopLoadMore();
    }

    @Override
    public void onLoadMore() {

        pnum += 1;
        refreshFlg = false;
        getData();

        // 停止刷新
        mLvNearCircle.stopRefresh();
        mLvNearCircle.stopLoadMore();
    }

    /**
     * 描述：获取数据的方法
     */
    public void getData() {
        // A latitude of 0 serves as the "no position yet" marker; the listener stores the fix and
        // calls back into this method.
        if (addrBean.getLatitude() == 0) {
            // 获取位置信息
            baiduLocation.locationPhoneCustom("TypeNetWorkLocation", new MyLocationListener());

        } else {

            // With coordinates available, location updates are stopped before the page request is
            // built.
            baiduLocation.stopLocation();
            RequestParams params = new RequestParams();
            params.addBodyParameter("num", num + "");
            params.addBodyParameter("pnum", pnum + "");
            params.addBodyParameter("lon", addrBean.getLontitude() + "");
            params.addBodyParameter("lat", addrBean.getLatitude() + "");
            // The name filter is always sent empty, and userid is empty when nobody is logged in.
            params.addBodyParameter("name", "");
            if (ILCApplication.sApp.getUserInfo() == null) {
                params.addBodyParameter("userid", "");
            } else {
                params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
            }
            String str = "发送请求";
            Log.e("TAG", str);

            sendRequest(params, RequestType.NEARCIECLE);
        }

    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {

        switch (type) {
            case ONFOLLOW:
                showToast(dataJson);
                // Following turns sfygz to "1" and raises the count, e.g. "5" becomes "6";
                // unfollowing sets "0" and lowers it to "4". The count must be a numeric string
                // for parseInt, and any flag other than "0" or "1" only shows the toast.
                if (attenFlg.equals("0")) {
                    mList.get(position).setSfygz("1");
                    mList.get(position).setGzs(Integer.parseInt(mList.get(position).getGzs()) + 1 + "");
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();

                } else if (attenFlg.equals("1")) {
                    mList.get(position).setSfygz("0");
                    mList.get(position).setGzs(Integer.parseInt(mList.get(position).getGzs()) - 1 + "");
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();
                }

                break;

            case NEARCIECLE:
                LogUtils.i(dataJson);
                Log.e("TAG", "请求成功");
                // A null parse result is replaced by an empty list so the size checks below can
                // run.
                LinkedList<NearCircleBean> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<NearCircleBean>>() {
                }.getType());
                if (list == null) {
                    list = new LinkedList<NearCircleBean>();
                }

                // The footer is shown when a full page of 10 arrives, matching num; nothing here
                // hides it again.
                if (list.size() >= 10) {// 显示更多
                    mLvNearCircle.mFooterView.setVisibility(View.VISIBLE);
                }

                if (refreshFlg) {// 刷新
                    // On refresh the adapter's current data is cleared and the new page is
                    // appended to mList before mList is passed back to the adapter.
                    adapter.getData().clear();
                    mList.addAll(list);
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();

                } else {// 加载更多

                    // An empty page while loading more means there are no further results, so only
                    // a toast is shown and no rows change.
                    if (list != null && list.size() != 0) {
                        mList.addAll(list);
                        adapter.setData(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(NearCircleActivity.this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);

        // Request code 1 matches the detail screen started in onItemClick; missing int extras
        // become "0" because the bean stores these values as strings, and a missing position
        // updates row 0.
        if (requestcode == 1 && data != null) {
            // 详情页返回后更新关注人数、关注标志等状态

            int position = data.getIntExtra("position", 0);
            adapter.getData().get(position).setGzs(data.getIntExtra("attenNum", 0) + "");
            adapter.getData().get(position).setTzs(data.getIntExtra("tzs", 0) + "");
            adapter.getData().get(position).setSfygz(data.getStringExtra("attenFlg"));
            adapter.getData().get(position).setIsSignIn(data.getIntExtra("isSignIn", 0) + "");
            adapter.getData().get(position).setIsJoin(data.getIntExtra("isInCircle", 0) + "");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        Log.e("TAG", "error:" + error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include a header at 0, so real rows are 1 through mList.size(); taps
        // outside that range are ignored.
        if (position < 1 || position > mList.size()) return;

        Bundle bundle = new Bundle();
        bundle.putInt("key", 2);
        // 列表有头部，position需减1
        bundle.putSerializable("bean", mList.get(position - 1));
        Log.e("TAG", "bean" + mList.get(position - 1));
        bundle.putInt("position", position - 1);
        // Request code 1 makes onActivityResult apply the detail screen's changes back to this
        // row.
        startNextActivityForResult(bundle, CircleDetailActivity2.class, 1);
    }

    /**
     * Stores the fix's code, latitude, longitude and location description in addrBean; address and
     * city are stored only for a network fix, and the StringBuffer text is used just for logging.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            addrBean.setCode(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            addrBean.setLatitude(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            addrBean.setLontitude(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());

                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                addrBean.setAddr(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());

                sb.append("\ncity");
                sb.append(location.getCity());
                addrBean.setCity(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());
            addrBean.setDescribe(location.getLocationDescribe());
            List<Poi> list = location.getPoiList();
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            // A latitude still at 0 counts as failure and only shows a toast; otherwise getData
            // now sends the page request, and location is stopped.
            if (addrBean.getLatitude() == 0) {
                showToast("定位失败，无法获取您的位置");
                Log.i("BaiduLocationApiDem", "定位失败");
            } else {
                getData();
                baiduLocation.stopLocation();
                Log.i("BaiduLocationApiDem", sb.toString());
            }
        }
    }
}
