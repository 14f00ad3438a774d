/*
 * Shows a full-width share picker: onCreate reads the share title, link, description, image URL,
 * thumbnail bytes and platform ids from the intent extras, builds one PlatformVo per id and binds
 * them to a grid. A tap dispatches on the item's id to a WeChat session or timeline request
 * through the registered IWXAPI, or to a QQ share through the static Tencent instance. The QQ
 * result returns through onActivityResult into qqShareListener, which on completion posts the user
 * id to the SHAREPOINT request. The grid, adapter and platform list are static fields shared
 * across instances.
 */
package com.midetro.iling.comm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.DialogAdapter;
import com.midetro.iling.comm.bean.PlatformVo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.util.Util;
import com.midetro.lib.https.HttpUtil;
import com.midetro.lib.https.RequestHandler;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 分享对话框
 */
public class DialogActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Static and reassigned by each onCreate; afterwards it is the same object as lists, and
     * onItemClick indexes it by grid position.
     */
    public static List<PlatformVo> list;
    private Intent intent;
    private Bundle bundle;
    /**
     * Static, so the current grid and adapter can be reached from outside; onDestroy nulls both
     * only while the grid still belongs to the instance being destroyed.
     */
    public static GridView gridView;
    public static DialogAdapter dialogAdapter;

    private Bitmap thumb;
    private IWXAPI api;
    private byte[] btBit;

    /**
     * Filled by the setPtf methods, in the order the ids appear in the "plats" extra.
     */
    public List<PlatformVo> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        this.bundle = this.intent.getExtras();
        setContentView(R.layout.activity_share_dialog);
        // The Tencent instance is static, so it is created only when no earlier instance of this
        // activity has set it, and is then reused.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        }
        regPlatform();
        lists = new ArrayList<PlatformVo>();
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Only the width is changed, to the full display width, so the picker spans the screen.
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = d.getWidth();
        this.getWindow().setAttributes(p);
        list = getPlatform();
        dialogAdapter = new DialogAdapter(this);
        dialogAdapter.setList(list);
        gridView = (GridView) findViewById(R.id.share_dialog_gridview);
        // A single row holds four or fewer platforms; more wrap into four columns, so 3 ids give 3
        // columns and 6 ids give 4 columns over 2 rows.
        if (list.size() <= 4) {
            gridView.setNumColumns(list.size());
        } else {
            gridView.setNumColumns(4);
        }
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(dialogAdapter);
        htmlUrl = this.bundle.getString("htmlUrl");
        title = this.bundle.getString("title");
        description = this.bundle.getString("description");
        imgUrl = this.bundle.getString("imgUrl");
        btBit = this.bundle.getByteArray("imgbytes");
    }

    /**
     * 将该app注册到微信
     */
    private void regPlatform() {
        api = WXAPIFactory.createWXAPI(this, RequestType.WXAPP_ID.getUrl(), true);
        api.registerApp(RequestType.WXAPP_ID.getUrl());
    }

    /**
     * Key 0 sends to a chat session with title and description as given; key 1 posts to the
     * timeline with the two swapped, so the description is shown as the headline there.
     */
    private void sendWeChat(int key) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = htmlUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (key == 0) {
            msg.title = title;
            msg.description = description;
        } else if (key == 1) {
            msg.title = description;
            msg.description = title;
        }
        // The thumbnail comes from the "imgbytes" extra when it holds at least one byte, otherwise
        // from the launcher icon.
        if (btBit != null && btBit.length != 0) {
            thumb = ImageService.byteToBitmap(btBit);
        } else {
            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (key == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Toast.makeText(this, "正在启动微信...", Toast.LENGTH_SHORT).show();
        } else if (key == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            Toast.makeText(this, "正在启动微信...", Toast.LENGTH_SHORT).show();
        }
        api.sendReq(req);
    }

    /**
     * Packs the share fields into a bundle for shareToQQ and posts the call to the SDK's
     * main-thread handler; the result reaches qqShareListener through onActivityResult.
     */
    private void sendQQ() {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", htmlUrl);
        params.putString("summary", description);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", "分享助手");
        params.putInt("req_type", shareType);
        params.putInt("cflag", mExtarFlag);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The share is skipped without any message while the static Tencent instance is
                // null.
                if (mTencent != null) {
                    mTencent.shareToQQ(DialogActivity.this, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Each setPtf method appends one PlatformVo whose id equals the "plats" value that chose it,
     * which onItemClick later switches on; name and platform carry the same label.
     */
    private void setPtfWeChat() {
        PlatformVo ptfVo = new PlatformVo();
        ptfVo.setName("微信好友");
        ptfVo.setPlatform("微信好友");
        ptfVo.setShareParams(title);
        ptfVo.setId(0);
        ptfVo.setResId(R.drawable.logo_wechat);
        lists.add(ptfVo);
    }

    private void setPtfWeFriend() {
        PlatformVo ptfVo = new PlatformVo();
        ptfVo.setName("微信朋友圈");
        ptfVo.setPlatform("微信朋友圈");
        ptfVo.setShareParams(title);
        ptfVo.setId(1);
        ptfVo.setResId(R.drawable.logo_wechatmoments);
        lists.add(ptfVo);
    }

    private void setPtfSina() {
        PlatformVo ptfVo = new PlatformVo();
        ptfVo.setName("新浪微博");
        ptfVo.setPlatform("新浪微博");
        ptfVo.setShareParams(title);
        ptfVo.setId(2);
        ptfVo.setResId(R.drawable.logo_sinaweibo);
        lists.add(ptfVo);
    }

    private void setPtfIlc() {
        PlatformVo ptfVo = new PlatformVo();
        ptfVo.setName("分享助手");
        ptfVo.setPlatform("分享助手");
        ptfVo.setShareParams(title);
        ptfVo.setId(3);
        ptfVo.setResId(R.drawable.logo_ilc);
        lists.add(ptfVo);
    }

    private void setPtfQQ() {
        PlatformVo ptfVo = new PlatformVo();
        ptfVo.setName("QQ");
        ptfVo.setPlatform("QQ");
        ptfVo.setShareParams(title);
        ptfVo.setId(4);
        ptfVo.setResId(R.drawable.logo_qq);
        lists.add(ptfVo);
    }

    /**
     * The extras must hold an int array under "plats"; values outside 0 to 4 are skipped and
     * repeats add the platform again, so {0, 4, 9, 0} gives WeChat friends, QQ, WeChat friends.
     */
    private List<PlatformVo> getPlatform() {
        int[] plats = (int[]) this.bundle.get("plats");
        for (int i = 0; i < plats.length; i++) {
            switch (plats[i]) {
                case 0:
                    setPtfWeChat();
                    break;
                case 1:
                    setPtfWeFriend();
                    break;
                case 2:
                    setPtfSina();
                    break;
                case 3:
                    setPtfIlc();
                    break;
                case 4:
                    setPtfQQ();
                    break;
            }
        }
        return lists;
    }

    /**
     * Any touch that reaches the activity, meaning no view inside consumed it, closes the picker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    /**
     * Uses a separate IWXAPI just for this check, registered with the same app id as api; the
     * client must be installed and must support the API.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(RequestType.WXAPP_ID.getUrl());
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * Appends the current time in milliseconds to the type, so requests sent in different
     * milliseconds get different transaction strings; a null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the item's platform id, not its position, so the order given in "plats"
        // does not change which share runs.
        switch (list.get(position).getId()) {
            case 0:
                // Both WeChat ids stop here with a toast when the client is missing or
                // unsupported, before any request is built.
                if (!isWXAppInstalledAndSupported()) {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendWeChat(0);
                break;
            case 1:
                if (!isWXAppInstalledAndSupported()) {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendWeChat(1);
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                sendQQ();
                break;
        }
    }

    /**
     * This override, and the two below, apply the dialog enter and exit animations right after the
     * transition is started, where overridePendingTransition takes effect.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static grid; checking its context keeps
        // that instance's grid and adapter in place.
        if (gridView != null && gridView.getContext() == this) {
            gridView = null;
            dialogAdapter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK delivers the QQ share result through this activity result, and this call
        // passes it to qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(DialogActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            // The user id is posted only when user info is present; the success toast is shown
            // either way.
            if (ILCApplication.sApp.getUserInfo() != null) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid",
                        ILCApplication.sApp.getUserInfo().getId());
                DialogActivity.this.sendRequestAsContr(params, RequestType.SHAREPOINT,
                        false);
            }
            Toast.makeText(DialogActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(DialogActivity.this, "分享出错：" + e.errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Passed to QQ as "req_type" and "cflag" in sendQQ.
     */
    private int shareType = 1;
    private int mExtarFlag = 0;
    public static Tencent mTencent;
    private String APP_ID = "YOUR_QQ_APP_ID";

    private String title = "";

    private String htmlUrl = "";

    private String description = "";
    private String imgUrl = "";
    private static Intent mPrizeIntent = null;

    private static OnShareDialogListener mdialogListener;

    public static void setOnShareDialogListener(OnShareDialogListener dialogListener) {
        mdialogListener = dialogListener;
    }

    public interface OnShareDialogListener {
        void shareParams(HashMap<Object, Object> map);
    }

    /**
     * 请求
     */
    private void sendRequestAsContr(RequestParams params, RequestType requestType, boolean send) {
        // Posts the params to the request type's URL with a RequestHandler showing the loading
        // string; send is handed on to it, and both callbacks only defer to HttpUtil's defaults.
        HttpUtil httpUtil = new HttpUtil(new RequestHandler(this, "", getResources()
                .getString(R.string.loading), 0, send));
        HttpUtil.RequestHttpCallBack<String> callback = Objects.requireNonNull(httpUtil).new RequestHttpCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        };
        httpUtil.post(requestType.getUrl(), params, callback);
    }
}
