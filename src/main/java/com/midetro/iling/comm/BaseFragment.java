package com.midetro.iling.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midetro.iling.comm.bean.BaseBean;
import com.midetro.iling.comm.bean.ErrorBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.lib.https.HttpUtil;
import com.midetro.lib.https.RequestHandler;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;

import java.util.Objects;

/**
 * Base for fragments in this app. Subclasses build the view, load data, set up the action bar, and
 * receive each request's outcome through requestCallBack or requestFailed.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeNulls().create();
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts and navigation. These helpers need the fragment to be attached first.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onBindContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initdata();

    /**
     * actionbar的逻辑配置
     */
    public abstract void configActionBar();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after the host activity's onCreate has finished, so getActivity() is available
        // here.
        initdata();

    }

    /**
     * Posts params to the type's URL and shows a loading dialog. For GETMYCOMPANY on a server
     * error, requestFailed gets the raw error JSON.
     */
    protected void sendRequest(RequestParams params, final RequestType type) {
        final HttpUtil httpUtil = new HttpUtil(new RequestHandler(getActivity(), "", getResources().getString(R.string.loading), 0));
        final String errorMsg = getResources().getString(R.string.errorMsg);

        //接受返回数据
        HttpUtil.RequestHttpCallBack<String> callBackUtil =
                Objects.requireNonNull(httpUtil).new RequestHttpCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        super.onSuccess(result);
                        LogUtils.d(result.result);

                        try {

                            // A result of 1 means success. The data string is passed on unparsed.
                            BaseBean resultBean = new Gson().fromJson(result.result, BaseBean.class);

                            if (1 == resultBean.getResult()) {
                                LogUtils.d(resultBean.getData());
                                requestCallBack(resultBean.getData(), type);
                            } else {
                                // The error field is JSON itself. If it parses to null, the
                                // generic errorMsg is kept and no toast is shown.
                                ErrorBean bean = new Gson().fromJson(resultBean.getError(), ErrorBean.class);
                                String errorInfo = getResources().getString(R.string.errorMsg);
                                if (bean != null) {
                                    errorInfo = bean.getErrorInfo();
                                    // For ACCOUNTVERTIFY with an error code, the toast is
                                    // suppressed so the subclass decides what to show.
                                    if (!(type == RequestType.ACCOUNTVERTIFY && bean.getErrorCode() != null)) {
                                        showToast(errorInfo);
                                    }
                                }
                                // GETMYCOMPANY and ACCOUNTVERTIFY get the raw error JSON. Other
                                // types get the display message, and an exception they throw falls
                                // to the outer catch.
                                if (type == RequestType.GETMYCOMPANY) {
                                    try {
                                        requestFailed(resultBean.getError(), type);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (type == RequestType.ACCOUNTVERTIFY) {
                                    try {
                                        requestFailed(resultBean.getError(), type);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    requestFailed(errorInfo, type);
                                }

                            }

                        } catch (Exception e) {
                            // Parse errors and exceptions thrown by requestCallBack also end here,
                            // so a throwing success handler still triggers requestFailed.
                            e.printStackTrace();
                            requestFailed(errorMsg, type);
                        }


                    }

                    @Override
                    public void onFailure(HttpException exception, String errorInfo) {
                        super.onFailure(exception, errorInfo);
                        // The library's errorInfo is dropped. Callers always get the generic
                        // message.
                        requestFailed(errorMsg, type);
                    }
                };

        //网络请求线程
        httpUtil.post(type.getUrl(), params, callBackUtil);

    }

    public abstract void requestCallBack(String response, RequestType type);

    public abstract void requestFailed(String errorInfo, RequestType type);

    /**
     * 返回 ： 是否在此进行onBackPressed的逻辑
     */
    protected abstract boolean onBackPressed();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void showToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
    }


    public void startNextActivity(Bundle bundle, Class<?> pClass) {
        Intent intent = new Intent(mActivity, pClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Applied after startActivity so the new screen slides in right to left.
        mActivity.overridePendingTransition(R.anim.enter_righttoleft,
                R.anim.exit_righttoleft);
    }

    public void startNextActivityForResult(Bundle bundle, Class<?> pClass, int resquestCode) {
        Intent intent = new Intent(mActivity, pClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent, resquestCode);
        mActivity.overridePendingTransition(R.anim.enter_righttoleft,
                R.anim.exit_righttoleft);
    }
}
