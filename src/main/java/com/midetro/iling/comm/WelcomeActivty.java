/*
 * Launch splash screen: it plays a start-up animation and reads the server address and debug flag
 * from an asset file on a background thread. Once the animation has ended and 1.5 seconds have
 * passed, it either logs a saved user in again or opens the home screen. A saved user's
 * credentials go out as a USERLOGIN request. Success stores the returned user with the old
 * password, failure drops the saved user, and both paths end on HomeActivity. Push tracking
 * follows the activity's resume and pause only while ILCApplication.sAllowPush is set.
 */
package com.midetro.iling.comm;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.home.HomeActivity;
import com.midetro.lib.utils.LibConstant;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

public class WelcomeActivty extends BaseAutoActivity {
    private UserBean mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are set before super.onCreate and before any view is inflated, so
        // they are in place when the window is built.
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_welcome, null);
        mLogin = ILCApplication.sApp.getUserInfo();
        welcomeAnim(view);
        setContentView(view);
        // The asset file is read off the main thread so the splash can draw without waiting on
        // disk access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initServiceUrl();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume and pause hooks are gated on the same flag, so JPush gets either both calls
        // or neither.
        if (ILCApplication.sAllowPush) {
            JPushInterface.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ILCApplication.sAllowPush) {
            JPushInterface.onPause(this);
        }
    }

    private void welcomeAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_app_launch);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // After the launch animation, auto-login a saved user or go straight home
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (ILCApplication.sApp.getUserInfo() != null) {
                            // The body carries the stored username and password, and the reply
                            // comes back through requestCallBack or requestFailed with type
                            // USERLOGIN.
                            mParams = new RequestParams();
                            mParams.addBodyParameter("username", ILCApplication.sApp.getUserInfo().getUsername()
                                    .toString());
                            mParams.addBodyParameter("password", ILCApplication.sApp.getUserInfo().getPwd().toString());
                            sendRequestAsContr(mParams, RequestType.USERLOGIN, false);
                        } else {
                            startNextActivity(null, HomeActivity.class, true);
                        }
                    }
                }, 1500);
            }
        });
    }

    private void initServiceUrl() {
        Properties prop = new Properties();
        try {
            InputStream in = getAssets().open("config.properties");
            try {
                prop.load(in);
            } finally {
                // Closing in finally releases the stream even when load throws.
                in.close();
            }
            Const.sServiceUrl = prop.getProperty("webserver");
            // The same URL is copied into both constants so app and library code reach one server.
            LibConstant.sServiceUrl = Const.sServiceUrl;
            // getProperty gives null for a missing key and endsWith(null) throws, so the catch
            // prints the trace with the URLs already set but DEBUG and log output unchanged.
            Const.DEBUG = "true".endsWith(prop.getProperty("debug"));
            ILCApplication.sApp.allowLogOutput(Const.DEBUG);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void configActionBar() {}

    @Override
    public void requestCallBack(java.lang.String dataJson, RequestType type) {
        switch (type) {
        case USERLOGIN:
            UserBean userbean = mGson.fromJson(dataJson, UserBean.class);
            if (ILCApplication.sAllowPush) {
                JPushInterface.resumePush(getApplicationContext());
                // The alias is the returned user's id, and the callback only logs the result code
                // and alias.
                JPushInterface.setAlias(this, userbean.getId(), new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, java.lang.String arg1, Set<java.lang.String> arg2) {
                        LogUtils.d(arg0 + "  " + arg1);
                    }
                });
            }
            // The login response carries no password, so keep the stored one
            java.lang.String pwd = ILCApplication.sApp.getUserInfo().getPwd();
            userbean.setPwd(pwd);
            ILCApplication.sApp.setUserInfo(userbean);
            LogUtils.d(ILCApplication.sApp.getUserInfo().toString());
            startNextActivity(null, HomeActivity.class, true);
            break;

        default:
            break;
        }
    }

    @Override
    public void requestFailed(java.lang.String error, RequestType type) {
        switch (type) {
        case USERLOGIN:
            // The stored user is set to null before going home, so a failed login still leads to
            // HomeActivity, just without a saved login.
            ILCApplication.sApp.setUserInfo(null);
            startNextActivity(null, HomeActivity.class, true);
            break;

        default:
            break;
        }
    }

}
