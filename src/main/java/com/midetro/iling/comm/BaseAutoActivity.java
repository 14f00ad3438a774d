package com.midetro.iling.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Base for the app's screens: the activity twin of BaseFragment. Each request's outcome arrives
 * through requestCallBack or requestFailed.
 */
public abstract class BaseAutoActivity extends AutoLayoutActivity {

    protected RequestParams mParams;
    protected Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeNulls().create();
    protected Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ILCApplication.getInstance().addActivty(this);
    }

    /**
     * actionbar的逻辑配置
     */
    public abstract void configActionBar();

    public abstract void requestCallBack(String dataJson, RequestType type);

    public abstract void requestFailed(String error, RequestType type);

    protected void sendRequest(RequestParams params, RequestType type) {
        sendRequestAsContr(params, type, true);
    }

    /**
     * Same as sendRequest, the loading dialog optional. Uses nothing set in onCreate, so it also
     * works before super.onCreate (WXEntryActivity).
     */
    protected void sendRequestAsContr(RequestParams params, final RequestType type, boolean isShowDialog) {
        HttpUtil httpUtil = new HttpUtil(new RequestHandler(this, "", getResources().getString(R.string.loading), 0, isShowDialog));
        HttpUtil.RequestHttpCallBack<String> callBack = httpUtil.new RequestHttpCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                super.onSuccess(result);
                LogUtils.d(result.result);
                try {
                    BaseBean resultBean = new Gson().fromJson(result.result, BaseBean.class);
                    if (1 == resultBean.getResult()) {
                        LogUtils.d(resultBean.getData());
                        requestCallBack(resultBean.getData(), type);
                    } else {
                        ErrorBean bean = new Gson().fromJson(resultBean.getError(), ErrorBean.class);
                        String errorInfo = getResources().getString(R.string.errorMsg);
                        if (bean != null) {
                            errorInfo = bean.getErrorInfo();
                            if (!(type == RequestType.ACCOUNTVERTIFY && bean.getErrorCode() != null)) {
                                showToast(errorInfo);
                            }
                        }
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
                    e.printStackTrace();
                    requestFailed(getResources().getString(R.string.errorMsg), type);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorInfo) {
                super.onFailure(exception, errorInfo);
                requestFailed(getResources().getString(R.string.errorMsg), type);
            }
        };
        httpUtil.post(type.getUrl(), params, callBack);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startNextActivity(Bundle bundle, Class<?> pClass) {
        startNextActivity(bundle, pClass, false);
    }

    /**
     * finishThis: close this screen after starting the next one.
     */
    public void startNextActivity(Bundle bundle, Class<?> pClass, boolean finishThis) {
        Intent intent = new Intent(this, pClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
        if (finishThis) {
            finish();
        }
    }

    public void startNextActivityForResult(Bundle bundle, Class<?> pClass, int requestCode) {
        Intent intent = new Intent(this, pClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }
}
