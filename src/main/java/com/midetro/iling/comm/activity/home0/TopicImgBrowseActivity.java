/*
 * Shows the image at the "url" extra as one zoomable PhotoView page in a ViewPager. initView
 * stores the url before setting mAdapter, because instantiateItem reads it when the page is built.
 * Each page first gets a drawable from imgsId, then BitmapAsset.displayImg is called with the url
 * and ease_default_image. sendRequestAsContr posts parameters to the URL of a RequestType and
 * decodes the reply as a BaseBean. A result of 1 goes to requestCallBack and other replies go to
 * requestFailed. Both of those methods are empty here, and no code in this class calls
 * sendRequestAsContr.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.BaseBean;
import com.midetro.iling.comm.bean.ErrorBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.PhotoView;
import com.midetro.lib.https.HttpUtil;
import com.midetro.lib.https.RequestHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 查看话题配图的activity。
 */
public class TopicImgBrowseActivity extends FragmentActivity {

    private Intent intent;
    private Bundle bundle;
    /**
     * Image address from the "url" extra; every page built by mAdapter loads it.
     */
    private String url;
    @ViewInject(R.id.vp_img_browse)
    private ViewPager mVpImg;
    /**
     * getCount returns 1, so only position 0 is read, and instantiateItem uses the first entry.
     */
    private int[] imgsId = {R.drawable.icon_002_cover, R.drawable.bg_launcher, R.drawable.icon_002_cover};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_frg0_topic_img_browse);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        intent = getIntent();
        bundle = intent.getExtras();
        url = bundle.getString("url");
        // The adapter is installed after url is set, since the pager may build the page as soon as
        // it has an adapter.
        mVpImg.setAdapter(mAdapter);
        bundle = new Bundle();
        intent = getIntent();
        bundle = intent.getExtras();
    }

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is made for each instantiated page and added to the container, which
            // makes it the page key checked in isViewFromObject.
            PhotoView imgView = new PhotoView(TopicImgBrowseActivity.this);
            imgView.enable();
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgView.setImageResource(imgsId[position]);
            // Called with the stored url and R.drawable.ease_default_image, after the imgsId
            // drawable has been set.
            BitmapAsset.displayImg(TopicImgBrowseActivity.this,imgView, url, R.drawable.ease_default_image);
            container.addView(imgView);
            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return 1;
        }
    };

    protected void getImgList() {
        RequestParams mParams = new RequestParams();
    }

    /**
     * xutils util中也发送网络请求。
     *
     * @param params 网络请求参数
     * @param type   网络请求类型。用于判断是哪一个网络请求。详细配置见RequestType。
     */
    protected void sendRequestAsContr(RequestParams params, final RequestType type, boolean isShowDialog) {
        // The RequestHandler gets the loading text and isShowDialog, so the caller decides per
        // request whether a progress dialog is used.
        HttpUtil mHttpUtil = new HttpUtil(new RequestHandler(TopicImgBrowseActivity.this, "", getResources().getString(R.string.loading), 0, isShowDialog));
        HttpUtil.RequestHttpCallBack<String> mCallBack = mHttpUtil.new RequestHttpCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Gson mGson = new Gson();
                try {
                    // The whole reply is parsed as a BaseBean envelope. Its getData string is
                    // passed on, and its getError string is parsed again as an ErrorBean.
                    BaseBean resultBean = mGson.fromJson(responseInfo.result, BaseBean.class);
                    // Only a result value of 1 counts as success; any other value takes the error
                    // path.
                    if (1 == resultBean.getResult()) {
                        LogUtils.d(resultBean.getData());
                        requestCallBack(resultBean.getData(), type);
                    } else {
                        ErrorBean errorBean = mGson.fromJson(resultBean.getError(), ErrorBean.class);
                        // The generic errorMsg text stays the message when the error JSON yields
                        // no ErrorBean, and then no toast is shown.
                        String errorInfo = getResources().getString(R.string.errorMsg);
                        if (errorBean != null) {
                            errorInfo = errorBean.getErrorInfo();
                            // Errors for RequestType.UPDATE are reported to requestFailed but are
                            // not shown as a toast.
                            if (type != RequestType.UPDATE) {
                                showToast(errorInfo);
                            }
                        }
                        requestFailed(errorInfo, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailed(TopicImgBrowseActivity.this.getResources().getString(R.string.errorMsg), type);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorInfo) {
                super.onFailure(exception, errorInfo);
                // Transport failures report only the generic errorMsg text; the errorInfo given by
                // the library is not passed on.
                TopicImgBrowseActivity.this.requestFailed(TopicImgBrowseActivity.this.getResources().getString(R.string.errorMsg), type);
            }
        };
        // The target address comes from the RequestType, so one method serves every request type.
        mHttpUtil.post(type.getUrl(), params, mCallBack);
    }

    private void requestCallBack(String dataJson, RequestType type) {
    }

    private void requestFailed(String error, RequestType type) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
