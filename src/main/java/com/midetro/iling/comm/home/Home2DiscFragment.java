/*
 * Shows a discovery screen whose five rows each open another activity when tapped. The two search
 * rows both open SearchdDemandActivity and tell it apart by an integer "type" extra, then play a
 * right-to-left transition. The group, circle and nearby-company rows go through the
 * startNextActivity helper with no bundle. The request callbacks and initdata are empty, so the
 * screen loads no data of its own.
 */
package com.midetro.iling.comm.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home3.NearCircleActivity;
import com.midetro.iling.comm.activity.home3.NearGroupActivity;
import com.midetro.iling.comm.activity.home3.NearbyCompanyActivity;
import com.midetro.iling.comm.activity.home3.SearchdDemandActivity;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * [发现]
 */
public class Home2DiscFragment extends BaseFragment {

    @ViewInject(R.id.layout_search_xu)
    private LinearLayout mXuSearch;

    @ViewInject(R.id.layout_search_gy)
    private LinearLayout  mGySearch;

    @ViewInject(R.id.layout_neargroup)
    private LinearLayout  neargroup;

    @ViewInject(R.id.layout_nearcircle)
    private LinearLayout  nearcircle;

    @ViewInject(R.id.layout_search_loc)
    private LinearLayout  mLocSearch;

    @Override
    public void requestCallBack(String dataJson, RequestType requestType) {
    }

    @Override
    public void requestFailed(String errorMsg, RequestType requestType) {

    }

    @Override
    protected View onBindContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_2_disc, container,false);
        ViewUtils.inject(this,v);
        return v;
    }

    @Override
    protected void initdata() {


    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void configActionBar() {

    }

    private void requestData() {

    }

    /**
     * Every id listed here must also be handled in the switch, because clicks on a listed id that
     * has no case do nothing.
     */
    @OnClick({R.id.layout_search_loc,R.id.layout_search_gy,R.id.layout_search_xu,R.id.layout_neargroup,R.id.layout_nearcircle})
    public void OnClick(View view){
        // Only the two search cases build an intent and bundle; the other cases leave both null.
        Intent intent = null;
        Bundle bundle =null;
        switch (view.getId()) {
            case R.id.layout_search_gy:
                //供应数据
                intent = new Intent(getActivity(), SearchdDemandActivity.class);
                bundle = new Bundle();
                // The "type" value is the only difference between the two search rows: 1 here and
                // 2 in the next case.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                // The transition is set straight after startActivity so that it applies to this
                // launch.
                getActivity().overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);

                break;
            case R.id.layout_search_xu:
                //需求数据
                intent = new Intent(getActivity(), SearchdDemandActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_righttoleft,
                        R.anim.exit_righttoleft);

                break;
            case R.id.layout_neargroup:
                //群组
                startNextActivity(null,NearGroupActivity.class);
                break;
            case R.id.layout_nearcircle:
                //朋友圈
                startNextActivity(null,NearCircleActivity.class);

                break;
            case R.id.layout_search_loc:
                //附近的公司
                startNextActivity(null,NearbyCompanyActivity.class);

                break;

        }
    }

}
