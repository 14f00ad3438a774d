/*
 * Shows a web page in a WebView: onCreate reads the "htmlUrl" extra from the launching intent,
 * loads it, and installs a client that keeps followed links inside the same view. getLocalFilePath
 * maps a remote URL to a file in the image directory given by PathUtil. onBackPressed finishes the
 * screen and reports RESULT_OK only when the isDownloaded flag is set.
 */
package com.easemob.easeui.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.easemob.util.PathUtil;
import com.midetro.iling.comm.R;

public class EaseShowUrlImageActivity extends EaseBaseActivity {
    private static final String TAG = "ShowBigImage";
    private ProgressDialog pd;
    private WebView wv;
    private boolean isDownloaded;
    private ProgressBar loadLocalPb;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ease_activity_show_html);
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the launching intent must carry extras with the
        // "htmlUrl" key.
        String htmlUrl = getIntent().getExtras().getString("htmlUrl");
        String title = getIntent().getExtras().getString("title");
        wv = (WebView) findViewById(R.id.wv_html);
        wv.loadUrl(htmlUrl);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps link navigation
                // inside the screen instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 获取URl对应下载到本地的文件路径
     */
    public String getLocalFilePath(String remoteUrl) {
        String localPath;
        if (remoteUrl.contains("/")) {
            localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
                    + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        } else {
            localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteUrl;
        }
        return localPath;
    }

    @Override
    public void onBackPressed() {
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
