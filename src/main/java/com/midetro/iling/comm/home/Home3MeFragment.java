/*
 * The "me" tab of the home screen: it shows the cached user's name and avatar, and turns taps on
 * its rows into screen launches or server requests. Views are injected right after inflation, and
 * only then are they filled from ILCApplication.sApp's cached user. Every tap first checks the
 * login state and sends a logged-out user to LogActivity. Two rows send a request, and the screen
 * to open is picked in requestCallBack or requestFailed from the reply's status or error code.
 * Screens opened for result under CODE report back through onActivityResult, which either switches
 * the home tab or refreshes the header.
 */
package com.midetro.iling.comm.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.activity.mine.CircleListActivity;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.activity.mine.CompanyLessActivity;
import com.midetro.iling.comm.activity.mine.FollowActivity;
import com.midetro.iling.comm.activity.mine.PublishActivity;
import com.midetro.iling.comm.activity.mine.SettingActivity;
import com.midetro.iling.comm.activity.mine.company.cloud.LingActivity;
import com.midetro.iling.comm.activity.mine.company.cloud.OpenManagerActivity;
import com.midetro.iling.comm.bean.ErrorBean;
import com.midetro.iling.comm.bean.MeCorpDetailsBean;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.register.MyScoreActivity;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class Home3MeFragment extends BaseFragment {
    @ViewInject(R.id.ll_mime_publish)
    private LinearLayout mLlMyPublish;
    @ViewInject(R.id.ll_mime_follow)
    private LinearLayout mLlMyFollow;
    @ViewInject(R.id.ll_mime_company)
    private LinearLayout mLlMyCompany;
    @ViewInject(R.id.ll_mime_setting)
    private LinearLayout mLlMySetting;
    @ViewInject(R.id.ll_mime_ling)
    private LinearLayout mLlMyLing;
    @ViewInject(R.id.ll_mime_card)
    private LinearLayout mLlMyCard;

    @ViewInject(R.id.mime_headPhoto)
    private RoundImageView mRivPhoto;
    @ViewInject(R.id.txt_name)
    private TextView mTvName;

    @ViewInject(R.id.ll_mime_circle)
    private LinearLayout mLayoutCircle;
    @ViewInject(R.id.ll_mime_jf)
    private LinearLayout mLayoutJf;
    /**
     * One request code serves the card, head photo and settings launches, so onActivityResult
     * cannot tell these results apart and treats them all alike.
     */
    static final int CODE = 16;

    @Override
    protected View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_3_me, container, false);
        // Injection fills the @ViewInject fields and binds the @OnClick handler. It must run on
        // the inflated view before refreshNameAndPhoto touches mTvName or mRivPhoto.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes name or avatar changes made in other screens show when
        // the user returns.
        refreshNameAndPhoto();
    }

    @Override
    protected void initdata() {
        // A logged-out user is sent to the login screen and the header is left untouched here.
        if (!ILCApplication.sApp.isLogin()) {
            startNextActivity(null, LogActivity.class);
        } else {
            refreshNameAndPhoto();
        }
    }

    /**
     * The shown name falls back from name to nickname to fixed text. For example, name "" with
     * nickname "Ann" shows "Ann". The avatar loads the user's logo, and the default drawable
     * depends on sex: "女" picks the woman drawable, while null, empty or any other value picks the
     * man drawable.
     */
    public void refreshNameAndPhoto() {
        UserBean userInfo = ILCApplication.sApp.getUserInfo();
        if (userInfo != null) {
            Log.d("123",userInfo.getName());
            if (!userInfo.getName().equals("") ) {
                mTvName.setText(userInfo.getName());
            } else if(!userInfo.getNickname().equals("")){
                mTvName.setText(userInfo.getNickname());
            }else {
                mTvName.setText("未设置姓名");
            }
            if(userInfo.getSex()==null||userInfo.getSex().equals("")){
                BitmapAsset.displayImg(getActivity(), mRivPhoto, userInfo.getLogo(), R.drawable.profile_man);
            }else if(userInfo.getSex().equals("女")){
                BitmapAsset.displayImg(getActivity(), mRivPhoto, userInfo.getLogo(), R.drawable.profile_woman);
            }else {
                BitmapAsset.displayImg(getActivity(), mRivPhoto, userInfo.getLogo(), R.drawable.profile_man);
            }
        } else {
            // With no cached user, the man drawable and fixed not-logged-in text are shown
            // directly, and no image load is attempted.
            mRivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.profile_man));
            mTvName.setText("未登录");
        }
    }

    /**
     * All nine views share this handler. The login check runs before the id switch, so no row does
     * anything for a logged-out user except open the login screen.
     */
    @OnClick({R.id.mime_headPhoto,
            R.id.ll_mime_publish,
            R.id.ll_mime_follow,
            R.id.ll_mime_company,
            R.id.ll_mime_circle,
            R.id.ll_mime_ling,
            R.id.ll_mime_card,
            R.id.ll_mime_jf,
            R.id.ll_mime_setting

    })
    public void OnClick(View v) {
        if (!ILCApplication.sApp.isLogin()) {
            startNextActivity(null, LogActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.ll_mime_ling:
                    // This row opens nothing by itself: the ACCOUNTVERTIFY reply opens
                    // LingActivity, or its error code picks an OpenManagerActivity mode.
                    requestRelevance();
                    break;
                case R.id.ll_mime_card:
                // The card row and the head photo share one branch. Both open the user's own card,
                // keyed by the cached user id as peopleId, for a result under CODE.
                case R.id.mime_headPhoto:
                    Bundle b = new Bundle();
                    b.putString("peopleId", ILCApplication.sApp.getUserInfo().getId());
                    Log.d("123",ILCApplication.sApp.getUserInfo().getId());
                    startNextActivityForResult(b, Home1CardActivity.class,CODE);
                    break;
                case R.id.ll_mime_company:
                    // The company screen to open depends on the GETMYCOMPANY reply, so this only
                    // sends the request.
                    getMyCompany();
                    break;
                case R.id.ll_mime_circle:
                    startNextActivity(null, CircleListActivity.class);
                    break;
                case R.id.ll_mime_follow:
                    startNextActivity(null, FollowActivity.class);
                    break;
                case R.id.ll_mime_publish:
                    startNextActivity(null, PublishActivity.class);
                    break;
                case R.id.ll_mime_jf:
                    startNextActivity(null, MyScoreActivity.class);
                    break;
                case R.id.ll_mime_setting:
                    // Settings opens for a result so that on return the fragment can switch tabs
                    // or refresh the header.
                    startNextActivityForResult(null, SettingActivity.class,CODE);
                    break;
            }
        }

    }

    /**
     * Posts the cached user's id and tags the request ACCOUNTVERTIFY, so its outcome comes back
     * through that case of the callbacks.
     */
    private void requestRelevance() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
        sendRequest(params, RequestType.ACCOUNTVERTIFY);
    }

    private void getMyCompany() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
        sendRequest(params, RequestType.GETMYCOMPANY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Home3MeFragment.CODE:
                   // type 1 switches the home screen back to its first tab
                   int type = data.getIntExtra("type",1);
                    if(type==1){
                        ((HomeActivity)getActivity()).changeBottomStatus(0);
                    }else{
                       refreshNameAndPhoto();
                    }
                 break;
            }
        }
    }

    private void requestData() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Sends the cached username and password as a USERLOGIN request. Its reply is handled in the
     * USERLOGIN case of requestCallBack.
     */
    private void WebUserInfoRequest() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", ILCApplication.sApp.getUserInfo().getUsername());
        params.addBodyParameter("password", ILCApplication.sApp.getUserInfo().getPwd());
        sendRequest(params, RequestType.USERLOGIN);
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case ACCOUNTVERTIFY:
                // A successful account check opens LingActivity without reading the reply body.
                startNextActivity(null, LingActivity.class);
                break;
            case GETMYCOMPANY:
                LogUtils.e(dataJson);
                // The reply is read as a raw map so that "status" can be taken out. The "data"
                // part is then serialized back to JSON and bound to MeCorpDetailsBean. That same
                // JSON string is what status 2 passes on.
                HashMap<String, Object> map = mGson.fromJson(dataJson, HashMap.class);
                // Gson reads JSON numbers in a raw map as Double, so a numeric 1 turns into "1.0"
                // here. The branches below match only the string forms "1", "2" and "3".
                String status = map.get("status").toString();
                String data = mGson.toJson(map.get("data"));
                MeCorpDetailsBean bean = mGson.fromJson(data,MeCorpDetailsBean.class);
                // When data is present, the company id and name are stored on the cached user
                // before branching, whatever the status; a status other than 1, 2 or 3 changes
                // the cache but opens nothing.
                if (bean != null) {
                    ILCApplication.sApp.getUserInfo().setCorpId(bean.getCorpId());
                    ILCApplication.sApp.getUserInfo().setCorpName(bean.getName());
                }
                // Status 1 opens CompanyActivity as the user's own company, keyed by the bean's
                // corp id. Status 2 opens CompanyLessActivity with the company data, and status 3
                // opens it with no extras.
                if(status.equals("1")){
                    Bundle b = new Bundle();
                    b.putString("companyId",bean != null ? bean.getCorpId() : null);
                    b.putBoolean("isMyCompany",true);
                    startNextActivity(b, CompanyActivity.class);
                }else if(status.equals("2")){
                    Bundle b = new Bundle();
                    b.putString("data",data);
                    startNextActivity(b, CompanyLessActivity.class);
                }else if(status.equals("3")){
                    startNextActivity(null, CompanyLessActivity.class);
                }
                break;
            case USERLOGIN:
                try {
                    UserBean userInfo = mGson.fromJson(dataJson, UserBean.class);
                    // The login reply counts as having a company only with a non-empty corp id. In
                    // that case, the cached password is copied onto the new bean before it
                    // replaces the cached user, so the stored password carries over.
                    if (userInfo != null&&userInfo.getCorpId()!=null&&!userInfo.getCorpId().equals("")) {
                        userInfo.setPwd(ILCApplication.sApp.getUserInfo().getPwd());
                        ILCApplication.sApp.setUserInfo(userInfo);
                        Bundle b = new Bundle();
                        b.putBoolean("isMyCompany",true);
                        startNextActivity(b, CompanyActivity.class);
                    } else {
                        startNextActivity(null, CompanyLessActivity.class);
                    }
                }catch (Exception e){

                }
                break;

        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {

        // Failures are read as an ErrorBean. A null error code, a code not listed below, or
        // unparsable JSON opens nothing; parse errors are only printed.
        switch (type) {
            case ACCOUNTVERTIFY:
                try {
                    ErrorBean bean2 = new Gson().fromJson(error, ErrorBean.class);
                    if (bean2.getErrorCode() != null) {
                        // Codes 1001, 1002 and 1007 open OpenManagerActivity in mode 1. All other
                        // listed codes use mode 0.
                        if (bean2.getErrorCode().equals("1001")
                                || bean2.getErrorCode().equals("1002")
                                ||bean2.getErrorCode().equals("1007")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            startNextActivity(bundle, OpenManagerActivity.class);
                        } else if (bean2.getErrorCode().equals("1003")) {
                            showToast(bean2.getErrorInfo());
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            bundle.putString("code", "1003");
                            startNextActivity(bundle, OpenManagerActivity.class);
                        } else if (bean2.getErrorCode().equals("1004")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            startNextActivity(bundle, OpenManagerActivity.class);
                        } else if (bean2.getErrorCode().equals("1005")) {
                            showToast(bean2.getErrorInfo());
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            startNextActivity(bundle, OpenManagerActivity.class);
                        } else if (bean2.getErrorCode().equals("1006")) {
                            showToast(bean2.getErrorInfo());
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            bundle.putString("code", "1006");
                            startNextActivity(bundle, OpenManagerActivity.class);
                        }else if(bean2.getErrorCode().equals("1008")){
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            startNextActivity(bundle, OpenManagerActivity.class);
                        }else if(bean2.getErrorCode().equals("1011")){
                            showToast(bean2.getErrorInfo());
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            startNextActivity(bundle, OpenManagerActivity.class);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case GETMYCOMPANY:
                try {
                    ErrorBean errorBean = mGson.fromJson(error, ErrorBean.class);
                    // Only error code 1002 leads to the no-company screen; any other failure opens
                    // nothing. Calling equals on the literal means a null error code just fails
                    // the check.
                    if ("1002".equals(errorBean.getErrorCode())) {
                       startNextActivity(null,CompanyLessActivity.class);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

}
