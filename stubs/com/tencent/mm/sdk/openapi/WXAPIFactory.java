// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat counts as installed, and sendReq answers
// as WeChat does, by starting <package>.wxapi.WXEntryActivity with a successful answer (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wx_resp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The appId and checkSignature arguments are ignored here, unlike the WeChat SDK's factory.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only intents carrying this stub's extra are handled, always as a
                // SendMessageToWX.Resp for onResp; the SDK also passes WeChat's requests to onReq.
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, 0);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }
        };
    }
}
